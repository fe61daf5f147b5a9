package app.observer.intent;

/**
 * 从 Activity 得到的页面信息（由活动追踪器转换而来）
 */
public class IntentQuery {
}
