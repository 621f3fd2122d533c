package pay.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PayResultCode {
	int STATUS_ERROR = -2;/*错误*/
	int STATUS_UNKNOWN = -1;/*未知*/
	int STATUS_IDLE       = 0;/*闲置*/
	int STATUS_PENDING    = 1;/*等待*/
	int STATUS_PROCESSING = 2;/*处理中*/
	int STATUS_SUCCESS    = 3;/*已成功*/
	int STATUS_FAILED     = 4;/*已失败*/
	int STATUS_CANCELLED  = 5;/*已取消*/
	int STATUS_TIMEOUT    = 6;/*已超时*/
	int STATUS_RETRY      = 7;/*需重新请求*/
	int STATUS_DONE       = 8;/*全部完成*/
}
