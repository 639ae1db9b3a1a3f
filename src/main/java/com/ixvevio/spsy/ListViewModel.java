package com.ixvevio.spsy;

/**
 * One row of the template, picture and font lists (CameraView and Syxjmain adapters).
 * Text fields start as "" so that length() checks work on rows that leave them unset.
 */
public class ListViewModel {
	/**
	 * Numeric fields start at 0, so a row that never sets them reads as 0.
	 */
	public int list_model_sort = 0;
	public int list_model_desc = 0;
	public int list_model_isms = 0;

	/**
	 * Never null unless assigned: callers may test length() without a null check.
	 */
	public String list_model_yyjf = "";
	public String list_model_id = "";
	public String list_model_hlid = "";
	public String list_model_lb = "";
	public String list_model_title = "";
	public String list_model_count = "";
	public String list_model_pic = "";
	public String list_model_pic2 = "";
	public String list_model_pic4 = "";
	public String list_model_pic5 = "";
	public String list_model_pic6 = "";
	public String list_model_pic7 = "";
	public String list_model_isfs = "";
	public String list_model_istj = "";
	public String list_model_sdate = "";
	public String list_model_edate = "";
	public String list_model_http = "";
	public String list_model_price = "";
	public String list_model_date = "";

	public ListViewModel() {
	}
}
