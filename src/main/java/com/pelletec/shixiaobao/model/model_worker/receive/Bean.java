/*
 * An empty class with no fields or methods.
 */
package com.pelletec.shixiaobao.model.model_worker.receive;

public class Bean {
}
