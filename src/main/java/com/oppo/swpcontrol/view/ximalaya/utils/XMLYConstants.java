/*
 * Holds string key names, each value being the lower-case form of its field name, so CATEGORY_ID
 * is "category_id" and Q is "q". None of the holder classes here read them.
 */
package com.oppo.swpcontrol.view.ximalaya.utils;

public class XMLYConstants {
	/**
	 * The fields are static but not final, so an assignment anywhere in the program changes the
	 * key for every later reader.
	 */
	public static String ID = "id"; // 专辑Id或声音Id
	public static String CATEGORY_ID = "category_id"; // 类型Id
	public static String PAGE = "page"; // 分页查询时，页码
	public static String COUNT = "count"; // 返回结果条数
	public static String DISPLAY_COUNT = "display_count"; // 返回结果数量占比
	public static String ALBUM_ID = "album_id"; // 专辑Id
	public static String TRACK_ID = "track_id"; // 声音Id
	public static String RADIO_ID = "radio_id"; // 直播Id
	public static String RADIO_TYPE = "radio_type"; // 直播电台类型
	public static String LIKE_COUNT = "like_count"; // 推荐专辑或声音个数
	public static String RANK_TYPE = "rank_type";
	public static String CALC_DIMENSION = "calc_dimension"; // 统计时间规模
	public static String VCATEGORY_ID = "vcategory_id"; // ISV分类Id
	public static String ICON_SET_ID = "icon_set_id"; // ISV专辑样式id
	public static String CUSTOMIZED_TRACKLIST_ID = "customized_tracklist_id"; // ISV排列列表id
	public static String CITY_CODE = "city_code"; // 城市编号
	public static String PROVINCE_CODE = "province_code"; // 省份编号
	public static String AID = "aid";
	public static String RANK_KEY = "rank_key"; // 排行榜key
	public static String TOP = "top";
	public static String TAG_NAME = "tag_name"; // 标签名称
	public static String SORT = "sort";
	public static String DEVICE_ID = "device_id"; // 设备Id
	public static String TYPE = "type"; // 类型
	public static String WEEKDAY = "weekday";
	public static String Q = "q";
	public static String RADIO_COUNT = "radio_count"; // 排行榜直播电台个数
}
