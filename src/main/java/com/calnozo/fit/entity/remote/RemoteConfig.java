/*
 * Gson model of a remote config response, whose top-level datas object carries an ad position
 * block, a switch block and the user group string. Every nested type is static, so Gson can build
 * it without an outer instance. Any key absent from the JSON leaves its field null or 0, so
 * callers of the getters must handle null blocks and lists.
 */
package com.calnozo.fit.entity.remote;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RemoteConfig {
	@SerializedName("datas")
	private ConfigData data;

	public ConfigData getData() {
		return data;
	}

	public static class ConfigData {
		/**
		 * Gson matches these keys literally, so the numbered names must match the payload exactly.
		 */
		@SerializedName("infos_479")
		private AdPositionConfig config479;
		@SerializedName("infos_497")
		private SwitchConfigs config497;
		/**
		 * The A/B test group the service put this install in, read by ABTest.
		 */
		@SerializedName("user")
		private String user;

		public String getUser() {
			return user;
		}

		public AdPositionConfig getConfig479() {
			return config479;
		}

		public SwitchConfigs getConfig497() {
			return config497;
		}

		public static class SwitchConfigs {
			@SerializedName("cfgs")
			private List<SwitchItem> switchConfigs;

			public List<SwitchItem> getSwitchConfigs() {
				return switchConfigs;
			}

			public static class SwitchItem {
				/**
				 * The JSON key switch is read as an int here but as a String in AdPositionItem, so
				 * each block's payload must use the matching JSON type.
				 */
				@SerializedName("switch")
				private int switchState;

				public int getSwitchState() {
					return switchState;
				}
			}
		}

		/**
		 * Contains no fields of its own, only its item class.
		 */
		public static class CloseChanceConfig {
			public static class CloseChanceItem {
				@SerializedName("allow_close_chance")
				private int allowCloseChance;

				public int getAllowCloseChance() {
					return allowCloseChance;
				}
			}
		}

		/**
		 * Contains no fields of its own, only its item class.
		 */
		public static class AdAreaConfig {
			public static class AdAreaItem {
				@SerializedName("click_area")
				private String clickArea;
				@SerializedName("crowd_dilution")
				private String crowdDilution;

				public String getClickArea() {
					return clickArea;
				}

				public String getCrowdDilution() {
					return crowdDilution;
				}
			}
		}

		public static class AdPositionConfig {
			@SerializedName("cfgs")
			private List<AdPositionItem> adConfigs;

			public List<AdPositionItem> getAdConfigs() {
				return adConfigs;
			}

			public static class AdPositionItem {
				@SerializedName("bodybuilding_ad_position")
				private String adPosition;
				@SerializedName("switch")
				private String switchValue;
				@SerializedName("most_open_times")
				private int mostOpenTimes;
				@SerializedName("split_time")
				private int splitTime;
				@SerializedName("first_check_time")
				private int firstCheckTime;
				/**
				 * Filled from the key block_tatio exactly as spelled; if the payload key differs,
				 * this field stays 0.
				 */
				@SerializedName("block_tatio")
				private int blockRatio;

				public String getAdPosition() {
					return adPosition;
				}

				public String getSwitchValue() {
					return switchValue;
				}

				public int getMostOpenTimes() {
					return mostOpenTimes;
				}

				public int getSplitTime() {
					return splitTime;
				}

				public int getFirstCheckTime() {
					return firstCheckTime;
				}

				public int getBlockRatio() {
					return blockRatio;
				}
			}
		}
	}
}
