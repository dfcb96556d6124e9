/*
 * An empty Serializable class with no fields or methods.
 */
package com.pelletec.shixiaobao.model.other;

import java.io.Serializable;

public class Entity implements Serializable {
}
