/*
 * Holds what a payment reports back: the price, the product id and the customInfo text that was
 * passed through.
 */
package com.belbevo.sdk.open;

/**
 * 支付结果返回
 */
public class PayResult {
	private String price;  //价格
	private String productId; //商品ID
	private String customInfo; //设置的透传信息字段

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getCustomInfo() {
		return customInfo;
	}

	public void setCustomInfo(String customInfo) {
		this.customInfo = customInfo;
	}

	@Override
	public String toString() {
		return "PayResult{" +
				"price='" + price + '\'' +
				", productId='" + productId + '\'' +
				", customInfo='" + customInfo + '\'' +
				'}';
	}
}
