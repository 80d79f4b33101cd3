/*
 * Holds one product version's IDs, names, prices and units as strings; equality rests on
 * productVersionId alone.
 */
package com.pelmetro.KFSCloud.entity;

public class EB_OrderInfoData {
	public String productId ;
	public String productname ;
	public String remark ;
	public String productDes ;
	public String productVersionDes ;
	public String productVersionId ;

	public String productVersion ;
	public String productVersionBaseprice ;
	public String versionNumUnit ;
	public String versionTimeUnit ;
	public String realprice ;
	public String priceDiscount ;
	public String groupShortname ; //套餐简称
	public String groupName ;
	public String city ;
	public String status ;

	@Override
	public boolean equals(Object o) {
		if (this != o) {
			if (o instanceof EB_OrderInfoData) {
				EB_OrderInfoData data=(EB_OrderInfoData)o;
				if (data.productVersionId != null && data.productVersionId.equals(this.productVersionId)) {
					return true;
				}
			}

			return super.equals(o);
		}

		return true;
	}
}
