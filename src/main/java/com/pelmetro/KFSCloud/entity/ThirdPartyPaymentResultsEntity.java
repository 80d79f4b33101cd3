/*
 * Holds the single payment item of a payment response: one object, not a list, behind plain get
 * and set.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

public class ThirdPartyPaymentResultsEntity implements Serializable {

    private ThirdPartyPaymentItemEntity item;

    public void setItem(ThirdPartyPaymentItemEntity item) {
        this.item = item;
    }

    public ThirdPartyPaymentItemEntity getItem() {
        return item;
    }
}
