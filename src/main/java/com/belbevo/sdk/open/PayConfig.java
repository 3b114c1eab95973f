/*
 * Describes one payment request: price, quantity, product, role, server, pass-through data and a
 * signature. It is Serializable so it can be passed between components inside Intent extras and
 * Bundles.
 */
package com.belbevo.sdk.open;

import java.io.Serializable;

/**
 * 支付操作类
 */
public class PayConfig implements Serializable {

	/**
	 * A fixed id keeps older serialized instances readable after this class is recompiled; every
	 * field must remain a Serializable type.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The price is kept as text and never parsed or checked here.
	 */
	private String price; //价格
	/**
	 * Defaults to 0 when setQuantity is never called.
	 */
	private long quantity; //商品数量
	private String customInfo;  //扩展数据
	private String sign;	 // 签名
	private String serverId; 	// 区服id
	private String roleId; 	// 角色id
	private String productName; 	// 商品名称
	private String productId; 	// 商品ID
	
	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public long getQuantity() {
		return quantity;
	}

	public void setQuantity(long quantity) {
		this.quantity = quantity;
	}

	public String getCustomInfo() {
		return customInfo;
	}

	public void setCustomInfo(String customInfo) {
		this.customInfo = customInfo;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getServerId() {
		return serverId;
	}


	public void setServerId(String serverId) {
		this.serverId = serverId;
	}


	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}



	@Override
	public String toString() {
		return "PayConfig{" +
				"price='" + price + '\'' +
				", quantity=" + quantity +
				", customInfo='" + customInfo + '\'' +
				", sign='" + sign + '\'' +
				", serverId='" + serverId + '\'' +
				", roleId='" + roleId + '\'' +
				", productName='" + productName + '\'' +
				", productId='" + productId + '\'' +
				'}';
	}
}
