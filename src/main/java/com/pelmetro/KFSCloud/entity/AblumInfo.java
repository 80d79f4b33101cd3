/*
 * Groups a bucket name, an image count and a list of images.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 相册信息实体
 */
public class AblumInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String bucketName;

    /**
     * Nothing in this class keeps count equal to the size of imageList.
     */
    public int count = 0;

    public List<ImageInfo> imageList;

}
