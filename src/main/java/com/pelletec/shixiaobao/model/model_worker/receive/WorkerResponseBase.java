/*
 * Extends GroupBaseResponse and adds no fields or methods of its own.
 */
package com.pelletec.shixiaobao.model.model_worker.receive;

import com.pelletec.shixiaobao.model.model_group.receive.GroupBaseResponse;

public class WorkerResponseBase extends GroupBaseResponse {
}
