/*
 * Parcelable coupon record of eleven string fields (serial number, times, type and short names,
 * total and remaining value, unit, a disabled flag and id) plus an isLast flag. writeToParcel and
 * the Parcel constructor must keep the same field order, because Parcel reads are positional.
 * CREATOR hands that constructor to Android's unparceling.
 */
package com.nortenia.sns.structure;

import android.os.Parcel;
import android.os.Parcelable;

import com.taldenex.app.android.utils.BaseUtil;

public class MyCoupon implements Parcelable {
	private String serial_number;
	private String add_time;
	private String type_name;
	private String total_value;
	private String remain_value;
	private String unit;
	private String start_time;
	private String end_time;
	/**
	 * Starts as "1" for objects built with the no-arg constructor; the Parcel constructor
	 * overwrites it with whatever was written, null included.
	 */
	private String is_disabled = "1";
	private String short_name;
	private String serial_id;// 优惠券id
	/**
	 * False by default; changed only through setIsLast.
	 */
	private boolean isLast;

    public MyCoupon() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; e.g. swapping unit and start_time in only
     * one method would put each value into the other field.
     */
    public MyCoupon(Parcel in){
        serial_number = in.readString();
        total_value = in.readString();
        remain_value = in.readString();
        unit = in.readString();
        start_time = in.readString();
        end_time = in.readString();
        is_disabled = in.readString();
        add_time = in.readString();
        short_name = in.readString();
        type_name = in.readString();
        serial_id = in.readString();
        BaseUtil.LogII("serial_number:" + serial_number);
        BaseUtil.LogII("total_value:" + total_value);

    }

	public String getSerial_number() {
        return serial_number;
	}

	public void setSerial_number(String serial_number) {
		this.serial_number = serial_number;
	}

	public String getTotal_value() {
		return total_value;
	}

	public void setTotal_value(String total_value) {
		this.total_value = total_value;
	}

	public String getRemain_value() {
		return remain_value;
	}

	public void setRemain_value(String remain_value) {
		this.remain_value = remain_value;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getIs_disabled() {
		return is_disabled;
	}

	public void setIs_disabled(String is_disabled) {
		this.is_disabled = is_disabled;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getShort_name() {
		return short_name;
	}

	public void setShort_name(String short_name) {
		this.short_name = short_name;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public String getSerial_id() {
		return serial_id;
	}

	public void setSerial_id(String serial_id) {
		this.serial_id = serial_id;
	}

	public boolean getIsLast() {
		return isLast;
	}

	public void setIsLast(boolean isLast) {
		this.isLast = isLast;
	}

    /**
     * 0 means no special contents such as file descriptors are flattened.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.serial_number);
        dest.writeString(this.total_value);
        dest.writeString(this.remain_value);
        dest.writeString(this.unit);
        dest.writeString(this.start_time);
        dest.writeString(this.end_time);
        dest.writeString(this.is_disabled);
        dest.writeString(this.add_time);
        dest.writeString(this.short_name);
        dest.writeString(this.type_name);
        dest.writeString(this.serial_id);
    }


    	/**
    	 * Android looks up this static CREATOR to rebuild instances; newArray returns an array of
    	 * nulls of the given size.
    	 */
    	public static final Creator<MyCoupon> CREATOR = new Creator<MyCoupon>() {

		@Override
        public MyCoupon createFromParcel(Parcel source) {
			return new MyCoupon(source);
		}

		@Override
        public MyCoupon[] newArray(int size) {
			return new MyCoupon[size];
		}
	};
}
