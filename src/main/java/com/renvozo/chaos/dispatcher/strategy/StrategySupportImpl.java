/*
 * Declares no members; StrategySupportImpl$1 keeps an instance of it in its this$0 field.
 */
package com.renvozo.chaos.dispatcher.strategy;

public class StrategySupportImpl {
}
