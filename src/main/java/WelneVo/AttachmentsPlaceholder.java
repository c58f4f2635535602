package WelneVo;

/**
 * The attachments placeholder type ExchangeRequestBuilder.buildAttachmentsPlaceholder returns.
 */
public class AttachmentsPlaceholder {
}
