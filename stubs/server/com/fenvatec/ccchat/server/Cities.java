/*
 * Part of the stand-in for the app's own server (see ChatServer): the city data it serves. One
 * row per prefecture in JIS order (prefecture_cd = row + 1, Tokyo = 13): the prefecture, its
 * prefectural capital (Japanese and romanised names) and the capital's coordinates.
 */
package com.fenvatec.ccchat.server;

import java.util.Arrays;
import java.util.List;

final class Cities {
    private Cities() {
    }

    /** {prefecture, prefecture romanised, capital, capital romanised, latitude, longitude} */
    static final String[][] CAPITALS = {
        {"北海道", "Hokkaido", "札幌市", "Sapporo", "43.0642", "141.3469"},
        {"青森県", "Aomori", "青森市", "Aomori", "40.8244", "140.7400"},
        {"岩手県", "Iwate", "盛岡市", "Morioka", "39.7036", "141.1527"},
        {"宮城県", "Miyagi", "仙台市", "Sendai", "38.2682", "140.8694"},
        {"秋田県", "Akita", "秋田市", "Akita", "39.7186", "140.1024"},
        {"山形県", "Yamagata", "山形市", "Yamagata", "38.2404", "140.3633"},
        {"福島県", "Fukushima", "福島市", "Fukushima", "37.7503", "140.4676"},
        {"茨城県", "Ibaraki", "水戸市", "Mito", "36.3418", "140.4468"},
        {"栃木県", "Tochigi", "宇都宮市", "Utsunomiya", "36.5657", "139.8836"},
        {"群馬県", "Gunma", "前橋市", "Maebashi", "36.3911", "139.0608"},
        {"埼玉県", "Saitama", "さいたま市", "Saitama", "35.8569", "139.6489"},
        {"千葉県", "Chiba", "千葉市", "Chiba", "35.6051", "140.1233"},
        {"東京都", "Tokyo", "新宿区", "Shinjuku", "35.6895", "139.6917"},
        {"神奈川県", "Kanagawa", "横浜市", "Yokohama", "35.4478", "139.6425"},
        {"新潟県", "Niigata", "新潟市", "Niigata", "37.9026", "139.0236"},
        {"富山県", "Toyama", "富山市", "Toyama", "36.6953", "137.2113"},
        {"石川県", "Ishikawa", "金沢市", "Kanazawa", "36.5947", "136.6256"},
        {"福井県", "Fukui", "福井市", "Fukui", "36.0652", "136.2216"},
        {"山梨県", "Yamanashi", "甲府市", "Kofu", "35.6642", "138.5684"},
        {"長野県", "Nagano", "長野市", "Nagano", "36.6513", "138.1810"},
        {"岐阜県", "Gifu", "岐阜市", "Gifu", "35.3912", "136.7223"},
        {"静岡県", "Shizuoka", "静岡市", "Shizuoka", "34.9769", "138.3831"},
        {"愛知県", "Aichi", "名古屋市", "Nagoya", "35.1802", "136.9066"},
        {"三重県", "Mie", "津市", "Tsu", "34.7303", "136.5086"},
        {"滋賀県", "Shiga", "大津市", "Otsu", "35.0045", "135.8686"},
        {"京都府", "Kyoto", "京都市", "Kyoto", "35.0214", "135.7556"},
        {"大阪府", "Osaka", "大阪市", "Osaka", "34.6863", "135.5200"},
        {"兵庫県", "Hyogo", "神戸市", "Kobe", "34.6913", "135.1830"},
        {"奈良県", "Nara", "奈良市", "Nara", "34.6851", "135.8329"},
        {"和歌山県", "Wakayama", "和歌山市", "Wakayama", "34.2261", "135.1675"},
        {"鳥取県", "Tottori", "鳥取市", "Tottori", "35.5039", "134.2383"},
        {"島根県", "Shimane", "松江市", "Matsue", "35.4723", "133.0505"},
        {"岡山県", "Okayama", "岡山市", "Okayama", "34.6618", "133.9344"},
        {"広島県", "Hiroshima", "広島市", "Hiroshima", "34.3966", "132.4596"},
        {"山口県", "Yamaguchi", "山口市", "Yamaguchi", "34.1859", "131.4714"},
        {"徳島県", "Tokushima", "徳島市", "Tokushima", "34.0658", "134.5593"},
        {"香川県", "Kagawa", "高松市", "Takamatsu", "34.3401", "134.0434"},
        {"愛媛県", "Ehime", "松山市", "Matsuyama", "33.8417", "132.7661"},
        {"高知県", "Kochi", "高知市", "Kochi", "33.5597", "133.5311"},
        {"福岡県", "Fukuoka", "福岡市", "Fukuoka", "33.6064", "130.4181"},
        {"佐賀県", "Saga", "佐賀市", "Saga", "33.2494", "130.2988"},
        {"長崎県", "Nagasaki", "長崎市", "Nagasaki", "32.7448", "129.8737"},
        {"熊本県", "Kumamoto", "熊本市", "Kumamoto", "32.7898", "130.7417"},
        {"大分県", "Oita", "大分市", "Oita", "33.2382", "131.6126"},
        {"宮崎県", "Miyazaki", "宮崎市", "Miyazaki", "31.9111", "131.4239"},
        {"鹿児島県", "Kagoshima", "鹿児島市", "Kagoshima", "31.5602", "130.5581"},
        {"沖縄県", "Okinawa", "那覇市", "Naha", "26.2124", "127.6809"},
    };

    /**
     * The row whose capital is named in the address, else the row whose prefecture is; null if
     * none. Japanese names match anywhere (the longest match wins, so 大津市 is not 津市), romanised
     * names as whole words.
     */
    static String[] find(String address) {
        List<String> words = Arrays.asList(address.toLowerCase().split("[^a-z]+"));
        for (int column = 2; column >= 0; column -= 2) {
            String[] best = null;
            for (String[] row : CAPITALS) {
                boolean named = address.contains(row[column]) || words.contains(row[column + 1].toLowerCase());
                if (named && (best == null || row[column].length() > best[column].length())) {
                    best = row;
                }
            }
            if (best != null) {
                return best;
            }
        }
        return null;
    }
}
