/*
 * Holds one address record: its region parts, contact name and phone, and an openid string.
 */
package com.renvato.project.module.vo;

import com.easyder.wrapper.core.model.BaseVo;

public class AddressDetailsVo extends BaseVo {
    public int id;
    public int type;
    public String province;
    public String city;
    public String zone;
    public String address;
    public String name;
    public String phone;
    public String openid;
}
