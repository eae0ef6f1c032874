/*
 * Holds a table of countries and regions. Each row pairs a Chinese name, an English name, an
 * international dialling code and a two-letter region code. Rows come from the public constructor
 * or from the static factory, which fills a fresh ArrayList in source order on each call. The
 * class keeps no static state or cache, so no order of calls matters and nothing is shared between
 * callers. Entries are plain holders with public fields and no behaviour of their own, so every
 * lookup, sort or match is left to the caller.
 */
package com.pritavan.juyang.utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Every field is a String, so standard Java serialization handles an entry without custom code.
 * equals and hashCode are not overridden, so two entries with identical fields are still different
 * to equals, to sets and as map keys. Entries from two separate calls of the factory therefore
 * never compare equal, and matching must compare fields instead.
 */
public class CountryCode implements Serializable {
    /**
     * Display name in Chinese; not unique, since the two Saint Lucia rows carry the same one.
     */
    public String chineseName;
    /**
     * English display name as entered, with abbreviations such as "Is." and "Rep." kept, so a
     * search by name must compare against these exact strings.
     */
    public String englishName;
    /**
     * Dialling code as decimal digits, with no plus sign and no leading zero, one to four
     * characters long. Codes overlap as prefixes: for the number 12641234567, both "1" (Canada and
     * the United States) and "1264" (Anguilla) match its start, so a prefix search must prefer the
     * longest match to reach Anguilla.
     */
    public String code;
    /**
     * Two-letter upper-case region code, or the empty string on nine rows, such as Ascension and
     * Cayman Is. Code that builds a java.util.Locale or picks a flag from this field must handle
     * the empty case.
     */
    public String locale;

    /**
     * Stores the four arguments as given, with no checks, trimming or null handling. Null or
     * malformed values pass straight into the fields, while the factory always passes non-null
     * literals.
     */
    public CountryCode(String chineseName, String englishName, String code, String locale) {
        this.chineseName = chineseName;
        this.englishName = englishName;
        this.code = code;
        this.locale = locale;
    }

    /**
     * Builds a new list on every call, so callers may sort, filter or change it without affecting
     * other callers, at the cost of about 190 allocations each time. Entries are roughly in
     * English alphabetical order, but not strictly. Code that wants a sorted list should sort it
     * itself rather than rely on the order here. Neither field is a unique key: the dialling code
     * "1" is shared by Canada and the United States, "7" by Russia and Kazakstan; two region codes
     * each appear on two rows. A lookup by code or by locale can match more than one entry, so
     * callers must decide which match wins, for example the first.
     */
    public static List<CountryCode> getCountryList() {
        // A plain mutable ArrayList rather than an unmodifiable view, which is what lets a caller
        // sort, remove or add rows on its own copy.
        List<CountryCode> listData = new ArrayList<>();
        // Angola comes before Afghanistan, the first break in English order, so a binary search by
        // English name over this list can miss entries.
        listData.add(new CountryCode("安哥拉", "Angola", "244", "AO"));
        listData.add(new CountryCode("阿富汗", "Afghanistan", "93", "AF"));
        listData.add(new CountryCode("阿尔巴尼亚", "Albania", "355", "AL"));
        listData.add(new CountryCode("阿尔及利亚", "Algeria", "213", "DZ"));
        listData.add(new CountryCode("安道尔共和国", "Andorra", "376", "AD"));
        // Four-digit codes that start with 1 sit under the shared code "1". If a number is split
        // by taking "1" as its code, 264 is left at the start of the local part.
        listData.add(new CountryCode("安圭拉岛", "Anguilla", "1264", "AI"));
        listData.add(new CountryCode("安提瓜和巴布达", "Antigua and Barbuda", "1268", "AG"));
        listData.add(new CountryCode("阿根廷", "Argentina", "54", "AR"));
        listData.add(new CountryCode("亚美尼亚", "Armenia", "374", "AM"));
        // First of the nine rows with an empty locale. A filter on locale.isEmpty(), or a match on
        // "", returns all nine.
        listData.add(new CountryCode("阿森松", "Ascension", "247", ""));
        listData.add(new CountryCode("澳大利亚", "Australia", "61", "AU"));
        listData.add(new CountryCode("奥地利", "Austria", "43", "AT"));
        listData.add(new CountryCode("阿塞拜疆", "Azerbaijan", "994", "AZ"));
        listData.add(new CountryCode("巴哈马", "Bahamas", "1242", "BS"));
        listData.add(new CountryCode("巴林", "Bahrain", "973", "BH"));
        listData.add(new CountryCode("孟加拉国", "Bangladesh", "880", "BD"));
        listData.add(new CountryCode("巴巴多斯", "Barbados", "1246", "BB"));
        listData.add(new CountryCode("白俄罗斯", "Belarus", "375", "BY"));
        listData.add(new CountryCode("比利时", "Belgium", "32", "BE"));
        listData.add(new CountryCode("伯利兹", "Belize", "501", "BZ"));
        listData.add(new CountryCode("贝宁", "Benin", "229", "BJ"));
        listData.add(new CountryCode("百慕大群岛", "Bermuda Is.", "1441", "BM"));
        listData.add(new CountryCode("玻利维亚", "Bolivia", "591", "BO"));
        listData.add(new CountryCode("博茨瓦纳", "Botswana", "267", "BW"));
        listData.add(new CountryCode("巴西", "Brazil", "55", "BR"));
        listData.add(new CountryCode("文莱", "Brunei", "673", "BN"));
        listData.add(new CountryCode("保加利亚", "Bulgaria", "359", "BG"));
        listData.add(new CountryCode("布基纳法索", "Burkina-faso", "226", "BF"));
        listData.add(new CountryCode("缅甸", "Burma", "95", "MM"));
        listData.add(new CountryCode("布隆迪", "Burundi", "257", "BI"));
        listData.add(new CountryCode("喀麦隆", "Cameroon", "237", "CM"));
        // Shares "1" with the United States row further down. A lookup by code that takes the
        // first match returns Canada for every number given as code "1".
        listData.add(new CountryCode("加拿大", "Canada", "1", "CA"));
        listData.add(new CountryCode("开曼群岛", "Cayman Is.", "1345", ""));
        listData.add(new CountryCode("中非共和国", "Central African Republic", "236", "CF"));
        listData.add(new CountryCode("乍得", "Chad", "235", "TD"));
        listData.add(new CountryCode("智利", "Chile", "56", "CL"));
        listData.add(new CountryCode("中国", "China", "86", "CN"));
        listData.add(new CountryCode("哥伦比亚", "Colombia", "57", "CO"));
        listData.add(new CountryCode("刚果", "Congo", "242", "CG"));
        listData.add(new CountryCode("库克群岛", "Cook Is.", "682", "CK"));
        listData.add(new CountryCode("哥斯达黎加", "Costa Rica", "506", "CR"));
        listData.add(new CountryCode("古巴", "Cuba", "53", "CU"));
        listData.add(new CountryCode("塞浦路斯", "Cyprus", "357", "CY"));
        listData.add(new CountryCode("捷克", "Czech Republic", "420", "CZ"));
        listData.add(new CountryCode("丹麦", "Denmark", "45", "DK"));
        listData.add(new CountryCode("吉布提", "Djibouti", "253", "DJ"));
        listData.add(new CountryCode("多米尼加共和国", "Dominica Rep.", "1809", "DO"));
        listData.add(new CountryCode("厄瓜多尔", "Ecuador", "593", "EC"));
        listData.add(new CountryCode("埃及", "Egypt", "20", "EG"));
        listData.add(new CountryCode("萨尔瓦多", "EI Salvador", "503", "SV"));
        listData.add(new CountryCode("爱沙尼亚", "Estonia", "372", "EE"));
        listData.add(new CountryCode("埃塞俄比亚", "Ethiopia", "251", "ET"));
        listData.add(new CountryCode("斐济", "Fiji", "679", "FJ"));
        listData.add(new CountryCode("芬兰", "Finland", "358", "FI"));
        listData.add(new CountryCode("法国", "France", "33", "FR"));
        listData.add(new CountryCode("法属圭亚那", "French Guiana", "594", "GF"));
        listData.add(new CountryCode("加蓬", "Gabon", "241", "GA"));
        listData.add(new CountryCode("冈比亚", "Gambia", "220", "GM"));
        listData.add(new CountryCode("格鲁吉亚", "Georgia", "995", "GE"));
        listData.add(new CountryCode("德国", "Germany", "49", "DE"));
        listData.add(new CountryCode("加纳", "Ghana", "233", "GH"));
        listData.add(new CountryCode("直布罗陀", "Gibraltar", "350", "GI"));
        listData.add(new CountryCode("希腊", "Greece", "30", "GR"));
        listData.add(new CountryCode("格林纳达", "Grenada", "1473", "GD"));
        listData.add(new CountryCode("关岛", "Guam", "1671", "GU"));
        listData.add(new CountryCode("危地马拉", "Guatemala", "502", "GT"));
        listData.add(new CountryCode("几内亚", "Guinea", "224", "GN"));
        listData.add(new CountryCode("圭亚那", "Guyana", "592", "GY"));
        listData.add(new CountryCode("海地", "Haiti", "509", "HT"));
        listData.add(new CountryCode("洪都拉斯", "Honduras", "504", "HN"));
        listData.add(new CountryCode("香港", "Hongkong", "852", "HK"));
        listData.add(new CountryCode("匈牙利", "Hungary", "36", "HU"));
        listData.add(new CountryCode("冰岛", "Iceland", "354", "IS"));
        listData.add(new CountryCode("印度", "India", "91", "IN"));
        listData.add(new CountryCode("印度尼西亚", "Indonesia", "62", "ID"));
        listData.add(new CountryCode("伊朗", "Iran", "98", "IR"));
        listData.add(new CountryCode("伊拉克", "Iraq", "964", "IQ"));
        listData.add(new CountryCode("爱尔兰", "Ireland", "353", "IE"));
        listData.add(new CountryCode("以色列", "Israel", "972", "IL"));
        listData.add(new CountryCode("意大利", "Italy", "39", "IT"));
        listData.add(new CountryCode("科特迪瓦", "Ivory Coast", "225", ""));
        listData.add(new CountryCode("牙买加", "Jamaica", "1876", "JM"));
        listData.add(new CountryCode("日本", "Japan", "81", "JP"));
        listData.add(new CountryCode("约旦", "Jordan", "962", "JO"));
        listData.add(new CountryCode("柬埔寨", "Kampuchea (Cambodia )", "855", "KH"));
        // Comes before Russia, which also uses "7", so a first-match lookup by code "7" yields
        // this row.
        listData.add(new CountryCode("哈萨克斯坦", "Kazakstan", "7", "KZ"));
        listData.add(new CountryCode("肯尼亚", "Kenya", "254", "KE"));
        listData.add(new CountryCode("韩国", "Korea", "82", "KR"));
        listData.add(new CountryCode("科威特", "Kuwait", "965", "KW"));
        listData.add(new CountryCode("吉尔吉斯坦", "Kyrgyzstan", "996", "KG"));
        listData.add(new CountryCode("老挝", "Laos", "856", "LA"));
        listData.add(new CountryCode("拉脱维亚", "Latvia", "371", "LV"));
        listData.add(new CountryCode("黎巴嫩", "Lebanon", "961", "LB"));
        listData.add(new CountryCode("莱索托", "Lesotho", "266", "LS"));
        listData.add(new CountryCode("利比里亚", "Liberia", "231", "LR"));
        listData.add(new CountryCode("利比亚", "Libya", "218", "LY"));
        listData.add(new CountryCode("列支敦士登", "Liechtenstein", "423", "LI"));
        listData.add(new CountryCode("立陶宛", "Lithuania", "370", "LT"));
        listData.add(new CountryCode("卢森堡", "Luxembourg", "352", "LU"));
        listData.add(new CountryCode("澳门", "Macao", "853", "MO"));
        listData.add(new CountryCode("马达加斯加", "Madagascar", "261", "MG"));
        listData.add(new CountryCode("马拉维", "Malawi", "265", "MW"));
        listData.add(new CountryCode("马来西亚", "Malaysia", "60", "MY"));
        listData.add(new CountryCode("马尔代夫", "Maldives", "960", "MV"));
        listData.add(new CountryCode("马里", "Mali", "223", "ML"));
        listData.add(new CountryCode("马耳他", "Malta", "356", "MT"));
        listData.add(new CountryCode("马里亚那群岛", "Mariana Is", "1670", ""));
        listData.add(new CountryCode("马提尼克", "Martinique", "596", ""));
        listData.add(new CountryCode("毛里求斯", "Mauritius", "230", "MU"));
        listData.add(new CountryCode("墨西哥", "Mexico", "52", "MX"));
        listData.add(new CountryCode("摩尔多瓦", "Moldova, Republic of", "373", "MD"));
        listData.add(new CountryCode("摩纳哥", "Monaco", "377", "MC"));
        listData.add(new CountryCode("蒙古", "Mongolia", "976", "MN"));
        listData.add(new CountryCode("蒙特塞拉特岛", "Montserrat Is", "1664", "MS"));
        listData.add(new CountryCode("摩洛哥", "Morocco", "212", "MA"));
        listData.add(new CountryCode("莫桑比克", "Mozambique", "258", "MZ"));
        listData.add(new CountryCode("纳米比亚", "Namibia", "264", "NA"));
        listData.add(new CountryCode("瑙鲁", "Nauru", "674", "NR"));
        listData.add(new CountryCode("尼泊尔", "Nepal", "977", "NP"));
        listData.add(new CountryCode("荷属安的列斯", "Netheriands Antilles", "599", ""));
        listData.add(new CountryCode("荷兰", "Netherlands", "31", "NL"));
        listData.add(new CountryCode("新西兰", "New Zealand", "64", "NZ"));
        listData.add(new CountryCode("尼加拉瓜", "Nicaragua", "505", "NI"));
        listData.add(new CountryCode("尼日尔", "Niger", "227", "NE"));
        listData.add(new CountryCode("尼日利亚", "Nigeria", "234", "NG"));
        listData.add(new CountryCode("朝鲜", "North Korea", "850", "KP"));
        listData.add(new CountryCode("挪威", "Norway", "47", "NO"));
        listData.add(new CountryCode("阿曼", "Oman", "968", "OM"));
        listData.add(new CountryCode("巴基斯坦", "Pakistan", "92", "PK"));
        listData.add(new CountryCode("巴拿马", "Panama", "507", "PA"));
        listData.add(new CountryCode("巴布亚新几内亚", "Papua New Cuinea", "675", "PG"));
        listData.add(new CountryCode("巴拉圭", "Paraguay", "595", "PY"));
        listData.add(new CountryCode("秘鲁", "Peru", "51", "PE"));
        listData.add(new CountryCode("菲律宾", "Philippines", "63", "PH"));
        listData.add(new CountryCode("波兰", "Poland", "48", "PL"));
        listData.add(new CountryCode("法属玻利尼西亚", "French Polynesia", "689", "PF"));
        listData.add(new CountryCode("葡萄牙", "Portugal", "351", "PT"));
        listData.add(new CountryCode("波多黎各", "Puerto Rico", "1787", "PR"));
        listData.add(new CountryCode("卡塔尔", "Qatar", "974", "QA"));
        listData.add(new CountryCode("留尼旺", "Reunion", "262", ""));
        listData.add(new CountryCode("罗马尼亚", "Romania", "40", "RO"));
        listData.add(new CountryCode("俄罗斯", "Russia", "7", "RU"));
        // Same Chinese name, dialling code and region code as the St.Lucia row below, with only
        // the English names differing. A lookup by locale "LC" or code "1758" finds this row
        // first, and a list shown in Chinese shows the name twice.
        listData.add(new CountryCode("圣卢西亚", "Saint Lueia", "1758", "LC"));
        // Shares code "1784" and locale "VC" with the St.Vincent row below. Only the names tell
        // the two apart, and the Chinese names differ by a single character.
        listData.add(new CountryCode("圣文森特岛", "Saint Vincent", "1784", "VC"));
        listData.add(new CountryCode("东萨摩亚(美)", "Samoa Eastern", "684", ""));
        listData.add(new CountryCode("西萨摩亚", "Samoa Western", "685", ""));
        listData.add(new CountryCode("圣马力诺", "San Marino", "378", "SM"));
        listData.add(new CountryCode("圣多美和普林西比", "Sao Tome and Principe", "239", "ST"));
        listData.add(new CountryCode("沙特阿拉伯", "Saudi Arabia", "966", "SA"));
        listData.add(new CountryCode("塞内加尔", "Senegal", "221", "SN"));
        listData.add(new CountryCode("塞舌尔", "Seychelles", "248", "SC"));
        listData.add(new CountryCode("塞拉利昂", "Sierra Leone", "232", "SL"));
        listData.add(new CountryCode("新加坡", "Singapore", "65", "SG"));
        listData.add(new CountryCode("斯洛伐克", "Slovakia", "421", "SK"));
        listData.add(new CountryCode("斯洛文尼亚", "Slovenia", "386", "SI"));
        listData.add(new CountryCode("所罗门群岛", "Solomon Is", "677", "SB"));
        listData.add(new CountryCode("索马里", "Somali", "252", "SO"));
        listData.add(new CountryCode("南非", "South Africa", "27", "ZA"));
        listData.add(new CountryCode("西班牙", "Spain", "34", "ES"));
        listData.add(new CountryCode("斯里兰卡", "Sri Lanka", "94", "LK"));
        // Second row for locale "LC" and code "1758". First-match lookups never reach it, but a
        // list that shows every row lists Saint Lucia twice, once per English spelling.
        listData.add(new CountryCode("圣卢西亚", "St.Lucia", "1758", "LC"));
        listData.add(new CountryCode("圣文森特", "St.Vincent", "1784", "VC"));
        listData.add(new CountryCode("苏丹", "Sudan", "249", "SD"));
        listData.add(new CountryCode("苏里南", "Suriname", "597", "SR"));
        listData.add(new CountryCode("斯威士兰", "Swaziland", "268", "SZ"));
        listData.add(new CountryCode("瑞典", "Sweden", "46", "SE"));
        listData.add(new CountryCode("瑞士", "Switzerland", "41", "CH"));
        listData.add(new CountryCode("叙利亚", "Syria", "963", "SY"));
        listData.add(new CountryCode("台湾省", "Taiwan", "886", "TW"));
        listData.add(new CountryCode("塔吉克斯坦", "Tajikstan", "992", "TJ"));
        listData.add(new CountryCode("坦桑尼亚", "Tanzania", "255", "TZ"));
        listData.add(new CountryCode("泰国", "Thailand", "66", "TH"));
        listData.add(new CountryCode("多哥", "Togo", "228", "TG"));
        listData.add(new CountryCode("汤加", "Tonga", "676", "TO"));
        listData.add(new CountryCode("特立尼达和多巴哥", "Trinidad and Tobago", "1868", "TT"));
        listData.add(new CountryCode("突尼斯", "Tunisia", "216", "TN"));
        listData.add(new CountryCode("土耳其", "Turkey", "90", "TR"));
        listData.add(new CountryCode("土库曼斯坦", "Turkmenistan", "993", "TM"));
        listData.add(new CountryCode("乌干达", "Uganda", "256", "UG"));
        listData.add(new CountryCode("乌克兰", "Ukraine", "380", "UA"));
        listData.add(new CountryCode("阿拉伯联合酋长国", "United Arab Emirates", "971", "AE"));
        listData.add(new CountryCode("英国", "United Kiongdom", "44", "GB"));
        // Canada precedes this row, so a first-match lookup on code "1" never returns it. Choosing
        // the United States for code "1" needs a lookup by locale "US" instead.
        listData.add(new CountryCode("美国", "United States of America", "1", "US"));
        listData.add(new CountryCode("乌拉圭", "Uruguay", "598", "UY"));
        listData.add(new CountryCode("乌兹别克斯坦", "Uzbekistan", "998", "UZ"));
        listData.add(new CountryCode("委内瑞拉", "Venezuela", "58", "VE"));
        listData.add(new CountryCode("越南", "Vietnam", "84", "VN"));
        listData.add(new CountryCode("也门", "Yemen", "967", "YE"));
        listData.add(new CountryCode("南斯拉夫", "Yugoslavia", "381", "YU"));
        listData.add(new CountryCode("津巴布韦", "Zimbabwe", "263", "ZW"));
        // Zaire follows Zimbabwe, so the list also ends out of English order.
        listData.add(new CountryCode("扎伊尔", "Zaire", "243", "ZR"));
        listData.add(new CountryCode("赞比亚", "Zambia", "260", "ZM"));
        // Returned without wrapping, so the caller owns all 192 rows outright.
        return listData;
    }
}
