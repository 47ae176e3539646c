// Plain stand-in for the Tencent X5 browser engine (com.tencent.smtt), which no package registry serves.
package com.tencent.smtt.export.external.interfaces;

/**
 * The answer a page's script waits for after an alert or confirm dialog.
 */
public interface JsResult {
	void confirm();

	void cancel();
}
