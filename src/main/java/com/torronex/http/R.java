package com.torronex.http;

public final class R {
	
	public static final class string{
		public static final int app_name = 0x7f09003d; 
	}
 
	public static final class drawable {

		public static final int n1 = 0x7f0202f8;
		public static final int n10 = 0x7f0202f9;
		public static final int n11 = 0x7f0202fa;
		public static final int n12 = 0x7f0202fb;
		public static final int n13 = 0x7f0202fc;
		public static final int n14 = 0x7f0202fd;
		public static final int n15 = 0x7f0202fe;
		public static final int n16 = 0x7f0202ff;
		public static final int n17 = 0x7f020300;
		public static final int n18 = 0x7f020301;
		public static final int n19 = 0x7f020302;
		public static final int n2 = 0x7f020303;
		public static final int n20 = 0x7f020304;
		public static final int n21 = 0x7f020305;
		public static final int n22 = 0x7f020306;
		public static final int n23 = 0x7f020307;
		public static final int n24 = 0x7f020308;
		public static final int n25 = 0x7f020309;
		public static final int n26 = 0x7f02030a;
		public static final int n3 = 0x7f02030b;
		public static final int n4 = 0x7f02030c;
		public static final int n5 = 0x7f02030d;
		public static final int n6 = 0x7f02030e;
		public static final int n7 = 0x7f02030f;
		public static final int n8 = 0x7f020310;
		public static final int n9 = 0x7f020311;
	}

}
