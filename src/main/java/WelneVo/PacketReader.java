package WelneVo;

/**
 * Declared for the fields that hold one; no caller uses its members.
 */
class PacketReader {
}
