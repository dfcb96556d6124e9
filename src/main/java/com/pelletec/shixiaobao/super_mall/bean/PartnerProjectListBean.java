/*
 * Adds nothing to ProjectList; it is the same shape under another type name.
 */
package com.pelletec.shixiaobao.super_mall.bean;

public class PartnerProjectListBean extends ProjectList {
}
