/*
 * Stand-in for an AMap SDK internal: the callback that takes one text line to pass on (the
 * first-commit class ll implements it, handing each line to an lu).
 */
package com.amap.api.col.sl3;

interface mu {
    void a(String s);
}
