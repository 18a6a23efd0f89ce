/*
 * Part of the stand-in for the app's own server (see ChatServer): the city data it serves. One
 * row per prefecture in JIS order (prefecture_cd = row + 1, Tokyo = 13): its prefectural capital
 * and the capital's coordinates.
 */
package com.fenvatec.ccchat.server;

final class Cities {
    private Cities() {
    }

    /** {capital, latitude, longitude} */
    static final String[][] CAPITALS = {
        {"札幌市", "43.0642", "141.3469"}, // Hokkaido
        {"青森市", "40.8244", "140.7400"}, // Aomori
        {"盛岡市", "39.7036", "141.1527"}, // Iwate
        {"仙台市", "38.2682", "140.8694"}, // Miyagi
        {"秋田市", "39.7186", "140.1024"}, // Akita
        {"山形市", "38.2404", "140.3633"}, // Yamagata
        {"福島市", "37.7503", "140.4676"}, // Fukushima
        {"水戸市", "36.3418", "140.4468"}, // Ibaraki
        {"宇都宮市", "36.5657", "139.8836"}, // Tochigi
        {"前橋市", "36.3911", "139.0608"}, // Gunma
        {"さいたま市", "35.8569", "139.6489"}, // Saitama
        {"千葉市", "35.6051", "140.1233"}, // Chiba
        {"新宿区", "35.6895", "139.6917"}, // Tokyo
        {"横浜市", "35.4478", "139.6425"}, // Kanagawa
        {"新潟市", "37.9026", "139.0236"}, // Niigata
        {"富山市", "36.6953", "137.2113"}, // Toyama
        {"金沢市", "36.5947", "136.6256"}, // Ishikawa
        {"福井市", "36.0652", "136.2216"}, // Fukui
        {"甲府市", "35.6642", "138.5684"}, // Yamanashi
        {"長野市", "36.6513", "138.1810"}, // Nagano
        {"岐阜市", "35.3912", "136.7223"}, // Gifu
        {"静岡市", "34.9769", "138.3831"}, // Shizuoka
        {"名古屋市", "35.1802", "136.9066"}, // Aichi
        {"津市", "34.7303", "136.5086"}, // Mie
        {"大津市", "35.0045", "135.8686"}, // Shiga
        {"京都市", "35.0214", "135.7556"}, // Kyoto
        {"大阪市", "34.6863", "135.5200"}, // Osaka
        {"神戸市", "34.6913", "135.1830"}, // Hyogo
        {"奈良市", "34.6851", "135.8329"}, // Nara
        {"和歌山市", "34.2261", "135.1675"}, // Wakayama
        {"鳥取市", "35.5039", "134.2383"}, // Tottori
        {"松江市", "35.4723", "133.0505"}, // Shimane
        {"岡山市", "34.6618", "133.9344"}, // Okayama
        {"広島市", "34.3966", "132.4596"}, // Hiroshima
        {"山口市", "34.1859", "131.4714"}, // Yamaguchi
        {"徳島市", "34.0658", "134.5593"}, // Tokushima
        {"高松市", "34.3401", "134.0434"}, // Kagawa
        {"松山市", "33.8417", "132.7661"}, // Ehime
        {"高知市", "33.5597", "133.5311"}, // Kochi
        {"福岡市", "33.6064", "130.4181"}, // Fukuoka
        {"佐賀市", "33.2494", "130.2988"}, // Saga
        {"長崎市", "32.7448", "129.8737"}, // Nagasaki
        {"熊本市", "32.7898", "130.7417"}, // Kumamoto
        {"大分市", "33.2382", "131.6126"}, // Oita
        {"宮崎市", "31.9111", "131.4239"}, // Miyazaki
        {"鹿児島市", "31.5602", "130.5581"}, // Kagoshima
        {"那覇市", "26.2124", "127.6809"}, // Okinawa
    };

    /** The row of the city that ends the address ("<prefecture> <city>", as the app sends it); null if none. */
    static String[] find(String address) {
        String city = address.substring(address.lastIndexOf(' ') + 1);
        for (String[] row : CAPITALS) {
            if (row[0].equals(city)) {
                return row;
            }
        }
        return null;
    }
}
