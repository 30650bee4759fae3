package cn.seltavex.widget.autolayout.config;

/**
 * Activity以及Fragment的子类如果需要在横屏下进行适配请在类签名上添加该接口
 */
public interface UseLandscape {
}
