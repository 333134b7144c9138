/*
 * Carries the state of one courseware page as message type 5. The cw_* fields go on the wire
 * directly, and cw_cmd_type picks which one of seven nested detail classes fills the "detail"
 * object. encodeTo writes the chosen detail. onRawJson reads it back after
 * ProtoMsgCodec.decodeFrom has filled the plain fields, so cw_cmd_type is already known when the
 * detail is decoded. DetailBoard objects can be recycled through POOLS, whose resetter calls
 * reset. GeoPoint supplies the points that board geometry objects write.
 */
package com.common.entity.protomsg;

import android.graphics.Bitmap;

import com.base.utils.GsonHelper;
import com.base.utils.ObjectPool;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velnovio.proxy.Services;
import com.jalnelia.aclass.pen.PenMarker;

import java.util.List;

public class CwPageStateMsg extends ProtoMsgBase {
	public static final String LOG_TAG = "CwPageStateMsg";
	/**
	 * Selects the detail payload: 1 DetailBoard, 2 DetailMainBoard, 3 DetailPPT, 4 DetailPdfWord,
	 * 5 DetailAudioVideo, 6 DetailH5, 7 DetailResourceCourseware; other values carry no detail.
	 */
	public int cw_cmd_type;
	public int cw_id;
	public int cw_zorder;
	/**
	 * Zero means synchronized, as read by isSync; no other value is given a meaning here.
	 */
	public int cw_sync_type;
	public DetailBoard detailBoard;
	public DetailMainBoard detailMainBoard;
	public DetailPPT detailPPT;
	public DetailPdfWord detailPdfWord;
	public DetailAudioVideo detailAudioVideo;
	public DetailH5 detailH5;
	public DetailResourceCourseware detailResourceCourseware;

	@Override
	protected void encodeTo(JsonObject content) {

		content.addProperty("cw_cmd_type", cw_cmd_type);
		content.addProperty("cw_id", cw_id);
		content.addProperty("cw_zorder", cw_zorder);
		content.addProperty("cw_sync_type", cw_sync_type);
		// Only the detail field matching cw_cmd_type is read, and it must be non-null or the call
		// throws NullPointerException; for a cw_cmd_type outside 1 to 7 no "detail" key is written
		// at all.
		switch (cw_cmd_type) {
			case 1:
				// The board detail uses getJsonObject, which writes a different field set per
				// object_type, unlike the other details' parseJsonElement.
				content.add("detail", detailBoard.getJsonObject());
				break;
			case 2:
				content.add("detail", detailMainBoard.parseJsonElement());
				break;
			case 3:
				content.add("detail", detailPPT.parseJsonElement());
				break;
			case 4:
				content.add("detail", detailPdfWord.parseJsonElement());
				break;
			case 5:
				content.add("detail", detailAudioVideo.parseJsonElement());
				break;
			case 6:
				content.add("detail", detailH5.parseJsonElement());
				break;
			case 7:
				content.add("detail", detailResourceCourseware.parseJsonElement());
			default:
				break;
		}
	}

	public boolean isSync() {
		return cw_sync_type == 0;
	}

	@Override
	protected void onRawJson(JsonObject content) {

		JsonObject detail;
		// A message without "detail" is still decoded from an empty object, so the matching detail
		// field is set from that instead of staying null.
		if (content.get("detail")!=null){
			detail =  content.get("detail").getAsJsonObject();
		}else {
			detail = new JsonObject();
		}

		// Depends on cw_cmd_type having been filled by the field pass in ProtoMsgCodec.decodeFrom,
		// so this method must run after that pass.
		switch (cw_cmd_type) {
			case 1:
				detailBoard = GsonHelper.fromJson(detail, DetailBoard.class);
				break;
			case 2:
				detailMainBoard = GsonHelper.fromJson(detail, DetailMainBoard.class);
				break;
			case 3:
				detailPPT = GsonHelper.fromJson(detail, DetailPPT.class);
				break;
			case 4:
				detailPdfWord = GsonHelper.fromJson(detail, DetailPdfWord.class);
				break;
			case 5:
				detailAudioVideo = GsonHelper.fromJson(detail, DetailAudioVideo.class);
				break;
			case 6:
				detailH5 = GsonHelper.fromJson(detail, DetailH5.class);
				break;
			case 7:
				detailResourceCourseware = GsonHelper.fromJson(detail, DetailResourceCourseware.class);
				break;
			default:
				// Unknown types are only recorded through the stats logger, not thrown, so
				// decoding still succeeds with no detail field set here.
				Services.getStatsLogger().recordEvent(LOG_TAG, "onRawJson: unknown cmd type: " + cw_cmd_type);
		}
	}

	@Override
	public String toString() {
		return "CwPageStateMsg{" +
				"cw_cmd_type=" + cw_cmd_type +
				", cw_id=" + cw_id +
				", cw_zorder=" + cw_zorder +
				", cw_sync_type=" + cw_sync_type +
				", detailBoard=" + detailBoard +
				", detailMainBoard=" + detailMainBoard +
				", detailPPT=" + detailPPT +
				", detailPdfWord=" + detailPdfWord +
				", detailAudioVideo=" + detailAudioVideo +
				", detailH5=" + detailH5 +
				", detailResourceCourseware=" + detailResourceCourseware +
				'}';
	}

	@Override
	public int getMsgType() {
		// Must equal the type this class is registered under in ProtoMsgCodec, because decodeFrom
		// compares the two and throws on a mismatch.
		return 5;
	}

	/**
	 * Detail for cw_cmd_type 3, written under its own field names so the JSON decodes back into
	 * the same fields.
	 */
	public static class DetailPPT {
		public int flag;
		public int slide;
		public int step;

		public JsonElement parseJsonElement() {
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("flag", flag);
			jsonObject.addProperty("slide", slide);
			jsonObject.addProperty("step", step);
			return jsonObject;
		}

		@Override
		public String toString() {
			return "DetailPPT{" +
					"flag=" + flag +
					", slide=" + slide +
					", step=" + step +
					'}';
		}
	}

	/**
	 * Detail for cw_cmd_type 7; a null data is written as JSON null by addProperty.
	 */
	public static class DetailResourceCourseware {
		public String data;
		public JsonElement parseJsonElement() {
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("data", data);
			return jsonObject;
		}
	}

	/**
	 * Detail for cw_cmd_type 2, a single position int.
	 */
	public static class DetailMainBoard {
		public int pos;

		public JsonElement parseJsonElement() {
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("pos", pos);
			return jsonObject;
		}
	}

	/**
	 * Detail for cw_cmd_type 5. The meidaState constants are distinct bits (1, 2, 4, 8, 16) with
	 * None as 0, so they can be combined with OR; for example Play | Repeat gives 17.
	 */
	public static class DetailAudioVideo {
		public static final int meidaState_None = 0;
		public static final int meidaState_Play = 1;
		public static final int meidaState_Pause = 1 << 1;
		public static final int meidaState_Stop = 1 << 2;
		public static final int meidaState_Seek = 1 << 3;
		public static final int meidaState_Repeat = 1 << 4;
		public int pos;
		public int flag;
		public boolean necessary;

		public JsonElement parseJsonElement() {
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("pos", pos);
			jsonObject.addProperty("flag", flag);
			jsonObject.addProperty("necessary", necessary);
			return jsonObject;
		}
	}

	/**
	 * Detail for cw_cmd_type 6, written under its field names.
	 */
	public static class DetailH5 {
		public int curr_page;
		public int flag;
		public int total_page;

		public JsonElement parseJsonElement() {
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("curr_page", curr_page);
			jsonObject.addProperty("flag", flag);
			jsonObject.addProperty("total_page", total_page);
			return jsonObject;
		}


	}

	/**
	 * Detail for cw_cmd_type 4, a page and an offset.
	 */
	public static class DetailPdfWord {
		public int page;
		public int offset;

		public JsonElement parseJsonElement() {
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("page", page);
			jsonObject.addProperty("offset", offset);
			return jsonObject;
		}
	}

	/**
	 * Written by DetailBoard.getJsonObject for point1 and point2 of geometry objects; the points
	 * list is not written there.
	 */
	public static class GeoPoint {
		public int p;
		public int x;
		public int y;

		public JsonElement parseJsonElement() {
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("p", p);
			jsonObject.addProperty("x", x);
			jsonObject.addProperty("y", y);
			return jsonObject;
		}
	}

	public static class GeoType {
		public static final int GEO_TYPE_LINE = 1;
		public static final int GEO_TYPE_LINE_ARROW = 2;
		public static final int GEO_TYPE_OVAL = 3;
		public static final int GEO_TYPE_RECT = 4;
		public static final int GEO_TYPE_TRIANGLE = 5;
		public static final int GEO_TYPE_DIAMOND = 6;
		public static final int GEO_TYPE_POLYGON = 51;
		public static final int GEO_TYPE_POLYLINE = 52;
	}

	/**
	 * Detail for cw_cmd_type 1, one board object. object_type picks which fields getJsonObject
	 * writes, and points, isDrag, icon, deleted, image, penEvents and touchRect are never written
	 * by it.
	 */
	public static class DetailBoard {
		public static final int ObjectType_TAG = 0;
		public static final int ObjectType_Text = 1;
		public static final int ObjectType_Image = 2;
		public static final int ObjectType_Geo = 3;
		public static final int ObjectType_Geo_Other = 4;
		public static final int ObjectType_AUDIO = 5;
		public static final int ObjectType_VIDEO = 6;
		public static final int ObjectType_VIDEO_PLAYER = 7;
		public static final int ObjectType_GRAPH = 111;
		public static final int kBoardObject = 100;

		/**
		 * DetailBoardResetter calls reset on each pooled object, so any field added to this class
		 * must also be cleared in reset or stale values carry into the next use.
		 */
		public static final ObjectPool<DetailBoard> POOLS = new ObjectPool<>(() -> new DetailBoard(), DetailBoardResetter.INSTANCE);

		public int base;
		public int limit;
		public int color;
		public int height;
		public int width;
		public String value;                                     //签名板文字专用
		public int font_size;
		public int object_id;
		public int object_type;
		public int pos_x;
		public int pos_y;
		public int page;
		/**
		 * Defaults to -1, not 0; reset restores the same value so pooled and new objects match.
		 */
		public int z = -1;
		public int creator_id;
		public String path;                                      //对象地址
		public int angle;                                        //角度，只有图片需要
		public int style;
		public int type;
		public List<GeoPoint> points;
		public GeoPoint point1;
		public GeoPoint point2;
		public boolean isDrag;
		public String name;
		public String url;
		public int key;
		public int pos;
		public int time;
		public boolean play;
		public String icon;
		public boolean deleted;
		public Bitmap image;
		public int mid;
		public List<?> penEvents;
		public boolean max;
		public PenMarker touchRect;

		/**
		 * Private, so code outside CwPageStateMsg cannot call it; POOLS is the public way to
		 * obtain an instance.
		 */
		private DetailBoard() {
		}

		/**
		 * Scales the stroke size from getWidth by the width level: 1 gives 2×5=10, 2 gives 4×3=12,
		 * 3 gives 8×2=16, 4 gives 14×2=28, and anything else gives 2×2=4.
		 */
		public int getDashWidth() {
			if (this.width == 1) {
				return (getWidth() * 5);
			} else if (this.width == 2) {
				return (getWidth() * 3);
			} else {
				return (getWidth() * 2);
			}
		}

		/**
		 * creator_id, object_id, object_type and z are written for every type. The branch below
		 * adds type-specific fields, and types 4, 111 and any other value get only those four.
		 */
		public JsonObject getJsonObject() {
			JsonObject content = new JsonObject();
			content.addProperty("creator_id", creator_id);
			content.addProperty("object_id", object_id);
			content.addProperty("object_type", object_type);
			content.addProperty("z", z);
			if (object_type == ObjectType_TAG) {
				content.addProperty("base", base);
				content.addProperty("limit", limit);
			} else if (object_type == ObjectType_Text) {
				content.addProperty("color", color);
				content.addProperty("value", value);
				content.addProperty("font_size", font_size);
				content.addProperty("page", page);
				content.addProperty("pos_x", pos_x);
				content.addProperty("pos_y", pos_y);
			} else if (object_type == ObjectType_Image) {
				content.addProperty("page", page);
				content.addProperty("pos_x", pos_x);
				content.addProperty("pos_y", pos_y);
				content.addProperty("width", width);
				content.addProperty("height", height);
				content.addProperty("path", path);
				content.addProperty("angle", angle);
			} else if (object_type == ObjectType_Geo) {
				content.addProperty("page", page);
				content.addProperty("color", color);
				content.addProperty("type", type);
				content.addProperty("width", width);
				content.addProperty("style", style);
				// point1 and point2 are optional; a null point is left out instead of being
				// written as JSON null.
				if (point1 != null)
					content.add("point1", point1.parseJsonElement());
				if (point2 != null)
					content.add("point2", point2.parseJsonElement());
			} else if (object_type == ObjectType_AUDIO
					|| object_type == ObjectType_VIDEO_PLAYER || object_type == ObjectType_VIDEO
			) {
				content.addProperty("page", page);
				content.addProperty("pos_x", pos_x);
				content.addProperty("pos_y", pos_y);
				content.addProperty("width", width);
				content.addProperty("height", height);
				content.addProperty("name", name);
				content.addProperty("url", url);
				content.addProperty("pos", pos);
				content.addProperty("play", play);
				content.addProperty("time", time);
				content.addProperty("key", key);
				content.addProperty("max", max);
				content.addProperty("mid", mid);
			}
			return content;
		}

		/**
		 * For example, object_id 5 gives 0x64000005; bits already set in the top byte of object_id
		 * stay set.
		 */
		public int getKey() {
			// object id tagged with kBoardObject (100) in the top byte
			return object_id | 0x64000000;
		}

		/**
		 * Maps the width level 1 to 4 onto 2, 4, 8 and 14; 0 and any other value fall back to 2,
		 * the same as level 1.
		 */
		public int getWidth() {
			if (width == 1) {
				return 2;
			} else if (width == 2) {
				return 4;
			} else if (width == 3) {
				return 8;
			} else if (width == 4) {
				return 14;
			} else {
				return 2;
			}
		}

		/**
		 * key 2 means play sync and key 1 means position sync (isSyncPos); 0 or any other value
		 * matches neither.
		 */
		public boolean isSyncPlay() {
			return key == 2;
		}

		public boolean isSyncPos() {
			return key == 1;
		}

		public int objectId() {
			return object_id;
		}

		/**
		 * Restores field defaults for reuse from POOLS.
		 */
		public void reset() {
			// Clears every instance field, including the Bitmap and list references, so a pooled
			// object holds nothing from its last use.
			base = 0;
			limit = 0;
			object_type = 0;
			page = 0;
			creator_id = 0;
			object_id = 0;
			pos_x = 0;
			pos_y = 0;
			// The only field whose default is not zero, false or null; it matches the -1
			// initializer on the field.
			z = -1;

			color = 0;
			value = null;
			font_size = 0;
			width = 0;
			height = 0;

			path = null;
			angle = 0;

			type = 0;
			style = 0;
			points = null;
			point1 = null;
			point2 = null;
			isDrag = false;

			name = null;
			url = null;
			key = 0;
			pos = 0;
			time = 0;
			play = false;
			icon = null;
			deleted = false;
			image = null;
			mid = 0;
			penEvents = null;
			max = false;
			touchRect = null;
		}
	}
}
