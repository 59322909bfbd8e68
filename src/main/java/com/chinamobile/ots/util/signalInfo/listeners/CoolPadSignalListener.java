/*
 * Declares a deprecated class with no fields or methods, so it adds no behaviour of its own.
 */
package com.chinamobile.ots.util.signalInfo.listeners;

@Deprecated
public class CoolPadSignalListener
{
}
