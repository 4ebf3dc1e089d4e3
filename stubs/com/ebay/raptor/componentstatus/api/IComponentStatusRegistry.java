/*
 * Stand-in for the platform's component status registry interface. This project calls none of its
 * members, so it has none.
 */
package com.ebay.raptor.componentstatus.api;

public interface IComponentStatusRegistry {
}
