package WelneVo;

/**
 * Base of ExtraBase and ReservedBase; declares no members.
 */
class ComponentBase {
}
