/*
 * Holds a list of address entries plus a total count. The wrapper and each entry implement
 * Serializable, so Java serialization can carry them whole.
 */
package com.renvato.project.module.vo;

import com.easyder.wrapper.core.model.BaseVo;

import java.io.Serializable;
import java.util.List;

/*
* 列表地址
* */
public class AddressListVo extends BaseVo implements Serializable {
    public List<AreaListVo> list;
    public int total;

    /**
     * Entries keep only the full address text, not the separate region parts.
     */
    public static class AreaListVo implements Serializable {
        public int id;
        public int type; // 默认地址为1
        public String address;  //详细地址
        public String name;
        public String phone;
    }

}
