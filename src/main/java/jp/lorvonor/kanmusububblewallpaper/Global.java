/*
 * Keeps process-wide state for the wallpaper in public static fields, plus three fixed tables that
 * describe the same characters row by row: Japanese names, English names and a pair of drawable
 * resource IDs. The tables line up by index, so row i of each belongs to the same character, and
 * all three currently hold 96 rows. randomFormation draws distinct row indices at random and
 * writes the matching names into a SharedPreferences editor under the keys "kanmusu1" through
 * "kanmusuN". The puts are only staged in that editor, and they take effect once the caller
 * applies or commits it.
 */
package jp.lorvonor.kanmusububblewallpaper;

import android.content.SharedPreferences;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * Every member is static, so all callers in the process read and write the same values through the
 * class name, without creating an instance.
 */
public class Global {
    public static int bgNum;
    /**
     * The boolean flags start false, except adExist, which starts true; nothing in this class
     * writes them after initialization.
     */
    public static boolean preview = false;
    public static boolean previewChanged = false;
    public static boolean previewFinish;
    public static boolean freeBgFlag = false;
    /**
     * Starts null rather than empty, unlike searchWord, so a reader that uses it before it is
     * assigned gets null.
     */
    public static String freeBgPath;
    public static boolean started = false;
    /**
     * Seeded from the current time in milliseconds, so the sequence differs between process
     * starts; randomFormation takes its Random as a parameter, so a caller may pass this one or
     * its own.
     */
    public static Random rand = new Random(System.currentTimeMillis());
    public static LiveWallpaperService service = null;
    public static boolean bgChanged = false;
    public static int cnt = 0;
    public static boolean paid = false;
    public static boolean paidReflesh = false;
    public static boolean kanmusuChanged = false;
    public static boolean adExist = true;
    /**
     * sortType starts at 0 and searchWord at the empty string; nothing in this class reads either
     * of them.
     */
    public static int sortType = 0;
    public static String searchWord = "";
    /**
     * As a static final boolean set from a literal, this is a compile-time constant that gets
     * inlined into every class that reads it, so changing it means recompiling those readers.
     */
    public static final boolean debug = false;
    /**
     * Holds a GL10 handle shared across the process; it stays null until some other code assigns
     * it.
     */
    public static GL10 gl = null;

    /**
     * Each name is the ship type and the ship name separated by a full-width space.
     * randomFormation stores the string itself rather than its index, so rewording an entry
     * changes the value written to preferences.
     */
    public static final String[] kanmusu = {
            "重巡洋艦　鈴谷",
            "戦艦　榛名",
            "駆逐艦　村雨",
            "駆逐艦　時雨",
            "戦艦　金剛",
            "正規空母　瑞鶴",
            "正規空母　加賀",
            "駆逐艦　電",
            "軽巡洋艦　川内",
            "正規空母　翔鶴",
            "駆逐艦　夕立",
            "戦艦　大和",
            "戦艦　武蔵",
            "正規空母　赤城",
            "駆逐艦　島風",
            "駆逐艦　雷",
            "軽巡洋艦　天龍",
            "潜水母艦　大鯨",
            "正規空母　蒼龍",
            "駆逐艦　暁",
            "駆逐艦　響",
            "北方棲姫",
            "戦艦　長門",
            "駆逐艦　吹雪",
            "戦艦　扶桑",
            "駆逐艦　天津風",
            "正規空母　飛龍",
            "軽巡洋艦　夕張",
            "重巡洋艦　愛宕",
            "潜水艦　U-511",
            "練習巡洋艦　鹿島",
            "戦艦　陸奥",
            "軽空母　瑞鳳",
            "駆逐艦　睦月",
            "駆逐艦　皐月",
            "戦艦　比叡",
            "駆逐艦　白露",
            "軽巡洋艦　北上",
            "重巡洋艦　Prinz Eugen",
            "戦艦　霧島",
            "駆逐艦　卯月",
            "駆逐艦　如月",
            "軽巡洋艦　球磨",
            "駆逐艦　夕立改二",
            "駆逐艦　弥生",
            "駆逐艦　Z1",
            "潜水艦　伊168",
            "駆逐艦　漣",
            "正規空母　Saratoga",
            "軽巡洋艦　大井",
            "駆逐艦　山風",
            "駆逐艦　時雨改二",
            "軽巡洋艦　龍田",
            "戦艦　Bismarck",
            "軽巡洋艦　那珂",
            "駆逐艦　文月",
            "空母ヲ級",
            "潜水艦　伊19",
            "駆逐艦　初月",
            "潜水艦　呂500",
            "軽空母　龍驤",
            "駆逐艦　春雨",
            "潜水艦　伊58",
            "戦艦レ級",
            "駆逐艦　雪風",
            "重巡洋艦　羽黒",
            "駆逐艦　不知火",
            "駆逐艦　五月雨",
            "駆逐艦　潮",
            "軽巡洋艦　五十鈴",
            "駆逐艦　叢雲",
            "軽空母　Gambier Bay",
            "駆逐艦　黒潮",
            "重巡洋艦　高雄",
            "駆逐艦　Верный",
            "駆逐艦　涼風",
            "駆逐艦　朝潮改二丁",
            "戦艦　山城",
            "重巡洋艦　衣笠改二",
            "駆逐艦　満潮改二",
            "南極観測船　宗谷",
            "重巡洋艦　鈴谷改二",
            "重巡洋艦　熊野改二",
            "駆逐艦　最上",
            "駆逐艦　狭霧",
            "装甲空母　大鳳",
            "駆逐艦　秋月",
            "駆逐艦　曙",
            "飛行場姫",
            "離島棲姫",
            "駆逐艦　浜風",
            "駆逐艦　磯風",
            "軽空母　祥鳳改",
            "軽空母　隼鷹",
            "駆逐艦　朝潮改二",
            "駆逐艦　荒潮改二",
    };

    /**
     * Must stay in the same order as kanmusu and be at least as long, because randomFormation uses
     * an index drawn from kanmusu.length to read this array directly.
     */
    public static final String[] kanmusuEng = {
            "Heavy cruiser Suzuya(鈴谷)",
            "Battleship Haruna(榛名)",
            "Destroyer Murasame(村雨)",
            "Destroyer Shigure(時雨)",
            "Battleship Kongou(金剛)",
            "Aircraft carrier Zuikaku(瑞鶴)",
            "Aircraft carrier Kaga(加賀)",
            "Destroyer Inazuma(電)",
            "Light cruiser Sendai(川内)",
            "Aircraft carrier Shokaku(翔鶴)",
            "Destroyer Yuudachi(夕立)",
            "Battleship Yamato(大和)",
            "Battleship Musashi(武蔵)",
            "Aircraft carrier Akagi(赤城)",
            "Destroyer Shimakaze(島風)",
            "Destroyer Ikazuchi(雷)",
            "Light cruiser Tenryuu(天龍)",
            "Submarine tender Taigei(大鯨)",
            "Aircraft carrier Soryu(蒼龍)",
            "Destroyer Akatsuki(暁)",
            "Destroyer Hibiki(響)",
            "Hoppouseiki(北方棲姫)",
            "Battleship Nagato(長門)",
            "Destroyer Fubuki(吹雪)",
            "Battleship Fusou(扶桑)",
            "Destroyer Amatsukaze(天津風)",
            "Aircraft carrier Hiryu(飛龍)",
            "Light cruiser Yubari(夕張)",
            "Heavy cruiser Atago(愛宕)",
            "Submarine U-511",
            "Training cruiser Kashima(鹿島)",
            "Battleship Mutsu(陸奥)",
            "Light aircraft carrier Zuiho(瑞鳳)",
            "Destroyer Mutsuki(睦月)",
            "Destroyer Satsuki(皐月)",
            "Battleship Hiei(比叡)",
            "Destroyer Shiratsuyu(白露)",
            "Light cruiser Kitakami(北上)",
            "Heavy cruiser Prinz Eugen",
            "Battleship Kirishima(霧島)",
            "Destroyer Uduki(卯月)",
            "Destroyer Kisaragi(如月)",
            "Light cruiser Kuma(球磨)",
            "Destroyer Yuudachi Kai Ni(夕立改二)",
            "Destroyer Yayoi(弥生)",
            "Destroyer Z1",
            "Submarine I-168(伊168)",
            "Destroyer Sazanami(漣)",
            "Aircraft carrier Saratoga",
            "Light cruiser Ooi(大井)",
            "Destroyer Yamakaze(山風)",
            "Destroyer Shigure Kai Ni(時雨改二)",
            "Light cruiser Tatsuta(龍田)",
            "Battleship Bismarck",
            "Light cruiser Naka(那珂)",
            "Destroyer Fumiduki(文月)",
            "Wo-Class(空母ヲ級)",
            "Submrine I-19(伊19)",
            "Destroyer Hatsuzuki(初月)",
            "Submrine Ro-500(呂500)",
            "Light aircraft carrier Ryuujou(龍驤)",
            "Destroyer Harusame(春雨)",
            "Submarine I-58(伊58)",
            "Battleship Battleship Re-Class(戦艦レ級)",
            "Destroyer Yukikaze(雪風)",
            "Heavy cruiser Haguro(羽黒)",
            "Destroyer Shiranui(不知火)",
            "Destroyer Samidare(五月雨)",
            "Destroyer Ushio(潮)",
            "Light cruiser Isuzu(五十鈴)",
            "Destroyer Murakumo(叢雲)",
            "Light aircraft carrier Gambier Bay",
            "Destroyer Kuroshio(黒潮)",
            "Heavy cruiser Takao(高雄)",
            "Destroyer Verniy(Верный)",
            "Destroyer Suzukaze(涼風)",
            "Destroyer Asashio Kai Ni D(朝潮改二丁)",
            "Battleship Yamashiro(山城)",
            "Heavy cruiser Kinugasa Kai Ni(衣笠改二)",
            "Destroyer Michishio Kai Ni(満潮改二)",
            "Antarctic research ship Souya(宗谷)",
            "Heavy cruiser Suzuya Kai Ni(鈴谷改二)",
            "Heavy cruiser Kumano Kai Ni(熊野改二)",
            "Destroyer Mogami(最上)",
            "Destroyer Sagiri(狭霧)",
            "Armored Carrier Taihou(大鳳)",
            "Destroyer Akizuki(秋月)",
            "Destroyer Akebono(曙)",
            "Airfield Princess(飛行場姫)",
            "Isolated Island Princess(離島棲姫)",
            "Destroyer Hamakaze(浜風)",
            "Destroyer Isokaze(磯風)",
            "Light aircraft carrier Shouhou Kai(祥鳳改)",
            "Light aircraft carrier Junyou(隼鷹)",
            "Destroyer Asashio Kai Ni(朝潮改二)",
            "Destroyer Arashio Kai Ni(荒潮改二)",

    };

    /**
     * Each row holds two drawable IDs for the character at the same index in the name tables;
     * adding a character means adding a row here at the same position as its names.
     */
    public static final int[][] kanmusuTextureID = {
            {R.drawable.suzuya, R.drawable.suzuya_},
            {R.drawable.haruna, R.drawable.haruna_},
            {R.drawable.murasame, R.drawable.murasame_},
            {R.drawable.shigure, R.drawable.shigure_},
            {R.drawable.kongou, R.drawable.kongou_},
            {R.drawable.zuikaku, R.drawable.zuikaku_},
            {R.drawable.kaga, R.drawable.kaga_},
            {R.drawable.inazuma, R.drawable.inazuma_},
            {R.drawable.sendai, R.drawable.sendai_},
            {R.drawable.shokaku, R.drawable.shokaku_},
            {R.drawable.yuudachi, R.drawable.yuudachi_},
            {R.drawable.yamato, R.drawable.yamato_},
            {R.drawable.musashi, R.drawable.musashi_},
            {R.drawable.akagi, R.drawable.akagi_},
            {R.drawable.shimakaze, R.drawable.shimakaze_},
            {R.drawable.ikazuchi, R.drawable.ikazuchi_},
            {R.drawable.tenryuu, R.drawable.tenryuu_},
            {R.drawable.taigei, R.drawable.taigei_},
            {R.drawable.souryuu, R.drawable.souryuu_},
            {R.drawable.akatsuki, R.drawable.akatsuki_},
            {R.drawable.hibiki, R.drawable.hibiki_},
            {R.drawable.hoppouseiki, R.drawable.hoppouseiki_},
            {R.drawable.nagato, R.drawable.nagato_},
            {R.drawable.fubuki, R.drawable.fubuki_},
            {R.drawable.fusou, R.drawable.fusou_},
            {R.drawable.amatsukaze, R.drawable.amatsukaze_},
            {R.drawable.hiryu, R.drawable.hiryu_},
            {R.drawable.yubari, R.drawable.yubari_},
            {R.drawable.atago, R.drawable.atago_},
            {R.drawable.u511, R.drawable.u511_},
            {R.drawable.kashima, R.drawable.kashima_},
            {R.drawable.mutsu, R.drawable.mutsu_},
            {R.drawable.zuiho, R.drawable.zuiho_},
            {R.drawable.mutsuki, R.drawable.mutsuki_},
            {R.drawable.satsuki, R.drawable.satsuki_},
            {R.drawable.hiei, R.drawable.hiei_},
            {R.drawable.shiratsuyu, R.drawable.shiratsuyu_},
            {R.drawable.kitakami, R.drawable.kitakami_},
            {R.drawable.prinz_eugen, R.drawable.prinz_eugen_},
            {R.drawable.kirishima, R.drawable.kirishima_},
            {R.drawable.uduki, R.drawable.uduki_},
            {R.drawable.kisaragi, R.drawable.kisaragi_},
            {R.drawable.kuma, R.drawable.kuma_},
            {R.drawable.yuudachi2, R.drawable.yuudachi2_},
            {R.drawable.yayoi, R.drawable.yayoi_},
            {R.drawable.z1, R.drawable.z1_},
            {R.drawable.i168, R.drawable.i168_},
            {R.drawable.sazanami, R.drawable.sazanami_},
            {R.drawable.saratoga, R.drawable.saratoga_},
            {R.drawable.ooi, R.drawable.ooi_},
            {R.drawable.yamakaze, R.drawable.yamakaze_},
            {R.drawable.shigure2, R.drawable.shigure2_},
            {R.drawable.tatsuta, R.drawable.tatsuta_},
            {R.drawable.bismarck, R.drawable.bismarck_},
            {R.drawable.naka, R.drawable.naka_},
            {R.drawable.fumizuki, R.drawable.fumizuki_},
            {R.drawable.wo_class, R.drawable.wo_class_},
            {R.drawable.i19, R.drawable.i19_},
            {R.drawable.hatsuzuki, R.drawable.hatsuzuki_},
            {R.drawable.ro500, R.drawable.ro500_},
            {R.drawable.ryuujou, R.drawable.ryuujou_},
            {R.drawable.harusame, R.drawable.harusame_},
            {R.drawable.i58, R.drawable.i58_},
            {R.drawable.rekyuu, R.drawable.rekyuu_},
            {R.drawable.yukikaze, R.drawable.yukikaze_},
            {R.drawable.haguro, R.drawable.haguro_},
            {R.drawable.shiranui, R.drawable.shiranui_},
            {R.drawable.samidare, R.drawable.samidare_},
            {R.drawable.ushio, R.drawable.ushio_},
            {R.drawable.isuzu, R.drawable.isuzu_},
            {R.drawable.murakumo, R.drawable.murakumo_},
            {R.drawable.gambier_bay, R.drawable.gambier_bay_},
            {R.drawable.kuroshio, R.drawable.kuroshio_},
            {R.drawable.takao, R.drawable.takao_},
            {R.drawable.verniy, R.drawable.verniy_},
            {R.drawable.suzukaze, R.drawable.suzukaze_},
            {R.drawable.asashio2d, R.drawable.asashio2d_},
            {R.drawable.yamashiro, R.drawable.yamashiro_},
            {R.drawable.kinugasa2, R.drawable.kinugasa2_},
            {R.drawable.michishio2, R.drawable.michishio2_},
            {R.drawable.souya, R.drawable.souya_},
            {R.drawable.suzuya2, R.drawable.suzuya2_},
            {R.drawable.kumano2, R.drawable.kumano2_},
            {R.drawable.mogami, R.drawable.mogami_},
            {R.drawable.sagiri, R.drawable.sagiri_},
            {R.drawable.taihou, R.drawable.taihou_},
            {R.drawable.akizuki, R.drawable.akizuki_},
            {R.drawable.akebono, R.drawable.akebono_},
            {R.drawable.hikoujouki, R.drawable.hikoujouki_},
            {R.drawable.ritouseiki, R.drawable.ritouseiki_},
            {R.drawable.hamakaze, R.drawable.hamakaze_},
            {R.drawable.isokaze, R.drawable.isokaze_},
            {R.drawable.shouhou_kai, R.drawable.shouhou_kai_},
            {R.drawable.junyou, R.drawable.junyou_},
            {R.drawable.asasio2, R.drawable.asasio2_},
            {R.drawable.arashio2, R.drawable.arashio2_},
};

    // Picks n distinct entries by a partial shuffle, swapping each pick to the end of the remaining range.
    public static void randomFormation(SharedPreferences.Editor editor, int n, Random rand, boolean jp){
        // indexes starts as the identity permutation 0..length-1 and is reshuffled on every call,
        // so earlier calls do not influence later ones.
        int[] indexes = new int[kanmusu.length];
        for(int i = 0; i < kanmusu.length; i++)indexes[i] = i;

        // Runs i from 1 to n inclusive, so the keys written are "kanmusu1" to "kanmusun". With n =
        // 0 the editor is left untouched. If n exceeds kanmusu.length, the bound passed to nextInt
        // reaches zero and Random throws IllegalArgumentException, and the puts from earlier
        // rounds are already staged in the editor.
        for(int i = 1; i <= n; i++){
            // The bound shrinks by one each round, because the indices that have not been picked
            // yet occupy indexes[0..length-i]. With 96 rows, round 1 draws from 0..95; round 2
            // draws from 0..94, because slot 95 now holds the first pick.
            int num = rand.nextInt(kanmusu.length - (i - 1));
            // The jp flag only chooses which table the text comes from; the index, and therefore
            // the character, is the same either way.
            if(jp)editor.putString("kanmusu" + i, kanmusu[indexes[num]]);
            else editor.putString("kanmusu" + i, kanmusuEng[indexes[num]]);
            // The swap runs after the name is written, because the write reads indexes[num] before it
            // is replaced.
            int temp = indexes[num];
            // The last slot of the remaining range is (length-1)-(i-1), which equals length-i:
            // slot 95 in round 1 and slot 93 in round 3 for 96 rows. Moving the pick into that
            // slot takes it out of every later draw, so the n names written are distinct rows.
            indexes[num] = indexes[(kanmusu.length - 1) - (i - 1)];
            // When num already equals the last slot, both assignments write the same value back,
            // and the range still shrinks correctly.
            indexes[(kanmusu.length - 1) - (i - 1)] = temp;
        }
    }
}
