/*
 * An empty class that declares no fields, methods or supertype beyond Object.
 */
package com.pelletec.shixiaobao.model.model_manager;

public class EventClickDetail {
}
