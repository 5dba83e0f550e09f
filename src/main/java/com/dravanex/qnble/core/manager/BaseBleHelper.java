package com.dravanex.qnble.core.manager;

/**
 * Base of the static entry points (connect/disconnect helpers) of the SDK's device services.
 */
public abstract class BaseBleHelper {
}
