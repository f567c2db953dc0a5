/*
 * Maps the weather reply in two levels: the outer object holds only weatherinfo, and the nested
 * WeatherInfo holds the city, the weather text, two temperatures and two icon names.
 */
package com.torrara.gangzha.entity.jsonentity;

/**
 * The weather.com.cn cityinfo reply: {"weatherinfo":{...}}. img1/img2 are icon file names
 * under Constant.WEATHERICON_URL.
 */
public class WeatherEntity {
	private WeatherInfo weatherinfo;

	public WeatherInfo getWeatherinfo() {
		return weatherinfo;
	}

	/**
	 * The weatherinfo part.
	 */
	public static class WeatherInfo {
		private String city;
		private String weather;
		/**
		 * Both temperatures stay as the sent text; nothing here parses them into numbers.
		 */
		private String temp1;
		private String temp2;
		private String img1;
		private String img2;

		public String getCity() {
			return city;
		}

		public String getWeather() {
			return weather;
		}

		public String getTemp1() {
			return temp1;
		}

		public String getTemp2() {
			return temp2;
		}

		public String getImg1() {
			return img1;
		}

		public String getImg2() {
			return img2;
		}
	}
}
