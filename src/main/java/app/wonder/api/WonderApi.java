/*
 * Declares Retrofit endpoints for submitting a generation job and a mask image, polling mask
 * progress, and fetching the avatar list, app config, user rights and products. Each method takes
 * a Kotlin Continuation as its last parameter, so it is called as a suspending function, and its
 * result arrives wrapped in WrapResponse.
 */
package app.wonder.api;

import com.renvozo.dacommon.entity.DaDragListEntity;
import com.renvozo.dacommon.entity.DaDragMaskIdEntity;
import com.renvozo.dacommon.entity.DaDragMaskListEntity;
import com.renvozo.dacommon.entity.DaMemberRightsEntity;
import com.renvozo.dacommon.entity.MainConfigEntity;
import com.renvozo.dacore.net.WrapResponse;

import app.data.model.ProductListData;

import kotlin.coroutines.Continuation;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface WonderApi {
	/**
	 * 提交任务信息
	 *
	 * @param imageUrl            图片地址
	 * @param videoUrl            底视频地址
	 * @param maskUrl             素材
	 * @param maskRectStr         素材位置信息
	 * @param maskDurationSeconds 素材时长
	 * @param roleId              角色id
	 */
	@FormUrlEncoded
	@POST("/v1/api/wonder/job/submit")
	Object submitJob(@Field("video_url") String videoUrl,
	                 @Field("mask_url") String maskUrl,
	                 @Field("role_id") String roleId,
	                 @Field("mask_milliseconds") long maskDurationSeconds,
	                 @Field("duration") long videoDurationSeconds,
	                 @Field("img_url") String imageUrl,
	                 @Field("mask_rect") String maskRectStr,
	                 Continuation<? super WrapResponse<Object>> continuation);

	/**
	 * 提交素材图片
	 *
	 * @param imgUrl 图片地址
	 */
	@FormUrlEncoded
	@POST("/v1/api/wonder/human/mask")
	Object submitMaskImage(@Field("img_url") String imgUrl,
	                       Continuation<? super WrapResponse<DaDragMaskIdEntity>> continuation);

	/**
	 * 查询素材抠图进度
	 *
	 * @param dataId 任务id
	 */
	@GET("/v1/api/wonder/human/mask/progress")
	Object getMaskProgress(@Query("data_id") String dataId,
	                       Continuation<? super WrapResponse<DaDragMaskListEntity>> continuation);

	/**
	 * 	获取头像列表
	 */
	@GET("/v1/api/wonder/avatar/list")
	Object getAvatarList(Continuation<? super WrapResponse<DaDragListEntity>> continuation);

	/**
	 * 	获取应用配置
	 */
	@GET("/v1/api/wonder/app/config")
	Object getAppConfig(Continuation<? super WrapResponse<MainConfigEntity>> continuation);

	/**
	 * 	获取用户权益信息
	 */
	@GET("/v1/api/wonder/user/rights")
	Object getUserRights(Continuation<? super WrapResponse<DaMemberRightsEntity>> continuation);

	/**
	 * 	查询商品
	 */
	@GET("/v1/api/wonder/product/query")
	Object queryProducts(Continuation<? super WrapResponse<ProductListData.ProductItem>> continuation);

}
