/*
 * Adds nothing to GroupBaseResponse, so it carries only the status and the message.
 */
package com.pelletec.shixiaobao.model.model_company.receive;

import com.pelletec.shixiaobao.model.model_group.receive.GroupBaseResponse;

public class CompanyResponseBase extends GroupBaseResponse {
}
