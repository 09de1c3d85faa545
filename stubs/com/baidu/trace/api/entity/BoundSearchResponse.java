/*
 * Stand-in for Baidu trace's BoundSearchResponse: the answer to a search for entities in a rectangle. The stand-in client makes
 * no such request; the type exists for OnEntityListener.
 */
package com.baidu.trace.api.entity;

public class BoundSearchResponse {
}
