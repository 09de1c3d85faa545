/*
 * Stand-in for Baidu trace's AroundSearchResponse: the answer to a search for entities around a point. The stand-in client makes
 * no such request; the type exists for OnEntityListener.
 */
package com.baidu.trace.api.entity;

public class AroundSearchResponse {
}
