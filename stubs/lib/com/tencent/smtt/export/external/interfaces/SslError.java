// Plain stand-in for the Tencent X5 browser engine (com.tencent.smtt), which no package registry serves.
package com.tencent.smtt.export.external.interfaces;

/**
 * An SSL error met while loading a page.
 */
public interface SslError {
}
