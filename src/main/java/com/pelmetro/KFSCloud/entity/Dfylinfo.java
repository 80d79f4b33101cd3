/*
 * Holds three strings, award, dfyl_title and dfyl_status, as public fields with no accessors.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

/**
 * @ClassName: Dfylinfo
 * @Description: 楼盘信息
 */
public class Dfylinfo implements Serializable {
    public String award;
    public String dfyl_title;
    public String dfyl_status;
}
