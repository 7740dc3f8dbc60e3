package com.selnetor.interview.widget.location;

import java.util.ArrayList;
import java.util.List;

/**
 * assets/region.json 中的一个地区：名称、编号和下级地区
 */
public class AddressBean {
    private String label;
    private String value;
    private List<AddressBean> children;

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    /**
     * Never null: a region without children gives an empty list.
     */
    public List<AddressBean> getChildren() {
        return children == null ? new ArrayList<AddressBean>() : children;
    }
}
