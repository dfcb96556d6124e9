package com.pelletec.shixiaobao.library;

/**
 * 调试开关：为 true 时 Logger 输出日志。发布版保持 false。
 */
public class DebugConfig {
    public static final boolean DEBUG = false;
}
