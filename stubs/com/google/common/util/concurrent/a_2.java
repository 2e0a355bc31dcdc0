/*
 * Stand-in for a shrunk future type of the ad SDK, which is not rebuilt.
 */
package com.google.common.util.concurrent;

import java.util.concurrent.CompletableFuture;

public class a_2<V> extends CompletableFuture<V> {
}
