/*
 * Groups constants for reporting an unzip job: an action string, integer event type codes (start
 * 1, finish 2, failed 3, process 4), and key strings for the values that carry the error, total
 * and unzipped sizes, progress, input and output paths, and the current file's name and path.
 */
package com.ixletro.promotion.constant;

public class ZipConst {

	public static final class EventType {
        public static final int START = 1;
        public static final int FINISH = 2;
        public static final int FAILED = 3;
        public static final int PROCESS = 4;
	}
	
    public static final String ACTION_UNZIP = "com.ixletro.promotion.constant.ACTION_UNZIP";
    
    public static final String EXTRA_ERROR = "EXTRA_ERROR";
    public static final String EXTRA_EVENT_TYPE = "EXTRA_EVENT_TYPE";
    public static final String EXTRA_TOTAL_SIZE = "EXTRA_TOTAL_SIZE";
    public static final String EXTRA_UNZIPPED_SIZE = "EXTRA_UNZIPPED_SIZE";
    public static final String EXTRA_PROGRESS = "EXTRA_PROGRESS";
    public static final String EXTRA_INPUT_PATH = "EXTRA_INPUT_PATH";
    public static final String EXTRA_OUTPUT_PATH = "EXTRA_OUTPUT_PATH";
    public static final String EXTRA_CURRENT_FILE_NAME = "EXTRA_CURRENT_FILE_NAME";
    public static final String EXTRA_CURRENT_FILE_PATH = "EXTRA_CURRENT_FILE_PATH";
}
