/*
 * Adds nothing to GroupBaseResponse, so it carries only the status and the message.
 */
package com.pelletec.shixiaobao.model.model_affcompany.receive;

import com.pelletec.shixiaobao.model.model_group.receive.GroupBaseResponse;

public class AffcompanyBaseResponse extends GroupBaseResponse {
}
