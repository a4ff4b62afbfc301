/*
 * Collects the order and role details a game supplies, and builds the request body it inherits
 * from RequestParams at the same time. Each setter that sends a value stores it in the public
 * field and also passes it to addBodyParameter under a wire key such as money, product_id or
 * server_id. The body therefore reflects only values that went through those setters. Writing a
 * public field directly, or calling setPartyName, setProductDes or setProductName, changes only
 * the local copy. The constructor calls setFeeType, so fee_type is in the body from the start.
 */
package com.velleto;

import android.text.TextUtils;

import com.velleto.utils.http.RequestParams;

public class CzInfo extends RequestParams{
		public String money = "";
		public String productId = "";
		public String productName = "";
		public String productDes = "";
		/**
		 * Starts as CNY here, and the constructor sets it again through setFeeType, which is the
		 * step that adds it to the body.
		 */
		public String feeType = FEETYPE_CNY;

		public String cpOrder = "";
		public String roleId = "";
		public String roleName = "";
		public String roleLevel = "";
		public String roleVip = "";
		public String roleServerId = "";
		public String roleServerName = "";
		public String partyName = "";
		

		public String ext = "";
		public String sdkOrder = "";
	
		public final static String FEETYPE_CNY = "CNY";
		public final static String FEETYPE_USD = "USD";
		
		public final static String ROLE_CREATE = "1";
		public final static String ROLE_ENTER_GAME = "2";
		public final static String ROLE_UPDATE = "3";
		
		
		/**
		 * This is the only path into the inherited body, and every sending setter goes through it,
		 * so the wire key names live in the setters.
		 */
		public void put(String key,String value) {
			addBodyParameter(key, value);
		}
		
		public CzInfo() {
			super();
			setFeeType(FEETYPE_CNY);
		}

		/**
		 * 获取游戏订单号
		 * @return
		 */
		public String getCpOrder() {
			return cpOrder;
		}
		/**
		 * 开发者无关参数
		 * @return
		 */
		public String getExt() {
			return ext;
		}

		/**
		 * 获取订单货币类型
		 * @return
		 */
		public String getFeeType() {
			return feeType;
		}

		/**
		 * 获取订单金额
		 * @return
		 */
		public String getMoney() {
			return money;
		}
		
		

		/**
		 * 获取帮派
		 * @return
		 */
		public String getPartyName() {
			// TextUtils.isEmpty is true for both null and an empty string, so either case returns
			// the placeholder instead of the stored value.
			if (TextUtils.isEmpty(partyName)) {
				return "无";
			}
			
			return partyName;
		}

		public String getProductDes() {
			return productDes;
		}

		/**
		 * 获取商品ID
		 * @return
		 */
		public String getProductId() {
			return productId;
		}

		/**
		 * 获取商品名称
		 * @return
		 */
		public String getProductName() {
			return productName;
		}


		/**
		 * 获取角色ID
		 * @return
		 */
		public String getRoleId() {
			return roleId;
		}
		
		/**
		 * 获取角色等级
		 * @return
		 */
		public String getRoleLevel() {
			return roleLevel;
		}
		
		/**
		 * 获取角色名称
		 * @return
		 */
		public String getRoleName() {
			return roleName;
		}

		/**
		 * 获取服务器ID
		 * @return
		 */
		public String getRoleServerId() {
			return roleServerId;
		}

		/**
		 * 获取服务器名称
		 * @return
		 */
		public String getRoleServerName() {
			return roleServerName;
		}

		/**
		 * 获取角色VIP
		 * @return
		 */
		public String getRoleVip() {
			return roleVip;
		}
		
		public String getSdkOrder() {
			return sdkOrder;
		}
		/**
		 * 设置游戏订单号
		 * @param cpOrder
		 */
		public void setCpOrder(String cpOrder) {
			this.cpOrder = cpOrder;
			put("cporder", cpOrder);
		}

		/**
		 * 开发者无关参数
		 * @param ext
		 */
		public void setExt(String ext) {
			this.ext = ext;
			put("ext", ext);
		}

		/**
		 * 设置订单货币类,目前为CNY
		 * @param feeType
		 */
		public void setFeeType(String feeType) {
			this.feeType = feeType;
			put("fee_type", feeType);
		}
		/**
		 * 设置订单金额
		 * @param money
		 */
		public void setMoney(String money) {
			this.money = money;
			put("money", money);
		}

		/**
		 * 设置帮派
		 * @param partyName
		 */
		public void setPartyName(String partyName) {
			// The value is only kept locally and no body parameter is added; getPartyName returns
			// a placeholder while this stays null or empty.
			this.partyName = partyName;
		}

		public void setProductDes(String productDes) {
			this.productDes = productDes;
		}

		/**
		 * 设置商品ID，代表用户购买商品的编号
		 * @param productId
		 */
		public void setProductId(String productId) {
			this.productId = productId;
			put("product_id", productId);
		}

		/**
		 * 设置商品名称，代表用户所购买商品的名称，例如, 5元礼包、6元礼包等
		 * @param productName
		 */
		public void setProductName(String productName) {
			this.productName = productName;
		}

		/**
		 * 设置角色ID
		 * @param roleId
		 */
		public void setRoleId(String roleId) {
			this.roleId = roleId;
			put("role_id", roleId);
		}
		
		/**
		 * 设置角色等级
		 * @param roleLevel
		 */
		public void setRoleLevel(String roleLevel) {
			this.roleLevel = roleLevel;
			put("role_level", roleLevel);
		}

		/**
		 * 设置角色名称
		 * @param roleName
		 */
		public void setRoleName(String roleName) {
			this.roleName = roleName;
			put("role", roleName);
			// The name is sent twice, under role and roleName, so both keys carry the same value.
			put("roleName",this.roleName);
		}

		/**
		 * 设置服务器ID
		 * @param roleServerId
		 */
		public void setRoleServerId(String roleServerId) {
			this.roleServerId = roleServerId;
			put("server_id", roleServerId);
		}

		/**
		 * 设置服务器名称
		 * @param roleServerName
		 */
		public void setRoleServerName(String roleServerName) {
			this.roleServerName = roleServerName;
			put("server_name", roleServerName);
		}

		/**
		 * 设置角色Vip等级
		 * @param roleVip
		 */
		public void setRoleVip(String roleVip) {
			this.roleVip = roleVip;
			put("vip_level", roleVip);
		}
		public void setSdkOrder(String sdkOrder) {
			this.sdkOrder = sdkOrder;
			put("order", sdkOrder);
		}
}
