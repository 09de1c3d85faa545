/*
 * Stand-in for Baidu trace's CoordType: the coordinate system an answer is given in. bd09ll is the
 * trace service's own system, the one the stand-in keeps positions in.
 */
package com.baidu.trace.model;

public enum CoordType {
    /**
     * Only bd09ll here; Baidu's enum also has gcj02 and wgs84.
     */
    bd09ll
}
