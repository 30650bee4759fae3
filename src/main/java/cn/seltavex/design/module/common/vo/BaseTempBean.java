/*
 * Empty Serializable base type; subclasses such as WechatAuthBean inherit serializability.
 */
package cn.seltavex.design.module.common.vo;

import java.io.Serializable;

public class BaseTempBean implements Serializable {
}
