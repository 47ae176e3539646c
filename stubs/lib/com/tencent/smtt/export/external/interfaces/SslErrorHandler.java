// Plain stand-in for the Tencent X5 browser engine (com.tencent.smtt), which no package registry serves.
package com.tencent.smtt.export.external.interfaces;

/**
 * Decides whether a load goes on after an SSL error.
 */
public interface SslErrorHandler {
	void proceed();

	void cancel();
}
