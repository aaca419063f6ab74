/*
 * Keeps fixed per-language tables of videos and turns one of them into a list of JSON arrays on
 * request. Each row in a table holds a URL, a title and a channel name. A caller passes a language
 * code to getVideosForLocale, which picks the matching table or falls back to the English one. It
 * then copies each row's first fieldCount columns into a JSONArray and returns the list of those
 * arrays. The built list is also stored in the shared static entries field, so that field holds
 * the list from the most recent call, and readers find a row's title and channel at titleIndex and
 * authorIndex.
 */
package me.daltazo.daltazo;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Abstract and made only of static members, so its data is reached through the class itself rather
 * than through an instance; protected access limits direct use to this package and to subclasses.
 */
public abstract class PeriodVideos {
    /**
     * Number of leading columns copied from each row into a JSONArray. Every row in every table
     * holds exactly three strings, so a value above three would make the copy loop throw
     * ArrayIndexOutOfBoundsException, and a value below three would drop the channel and possibly
     * the title.
     */
    protected static int fieldCount = 3;
    protected static int pendingIndex;
    /**
     * Position of the title inside a row and inside each built JSONArray, with position 0 being
     * the URL; it must stay below fieldCount or the title is not copied.
     */
    protected static int titleIndex = 1;
    /**
     * Position of the channel name; with fieldCount at 3 this is the last column copied.
     */
    protected static int authorIndex = 2;
    /**
     * Raw-typed list of JSONArray entries, replaced by a fresh list on each getVideosForLocale
     * call rather than cleared, so a list handed out earlier keeps its contents.
     */
    protected static ArrayList entries;
    // Each row: video URL, title, channel
    protected static String[][] videosEnglish =
    {
        {"https://www.youtube.com/watch?v=f_ncnlgAbYg", "Girl Talk: Periods 101","Simplynessa15"},
        {"https://www.youtube.com/watch?v=Knx3bAllvhc", "What Should You Use for Your Period?", "Ingrid Nilsen"},
        {"https://www.youtube.com/watch?v=W8sYOL1bfdg", "Period Fact or Fiction | BeingGirl Period Diaries", "BeingGirl"},
        {"https://www.youtube.com/watch?v=gMu-apQru50", "My First Period | BeingGirl Period Diaries", "BeingGirl"},
        {"https://www.youtube.com/watch?v=mOpespkPLzI", "Periods: Symptoms, What To Expect, Tips, Etc \u2661", "BriannaxBeautyx"},
        {"https://www.youtube.com/watch?v=4aZNYnwsquM", "10 PERIOD LIFE HACKS All Girls NEED To Know", "Marissa Rachel"},
        {"https://www.youtube.com/watch?v=hSA00WiOAFM", "How To Tell Your Mom You Started Your Period!", "Marissa Rachel"},
        {"https://www.youtube.com/watch?v=w5_Wpt6vReU", "PERIOD LIFE HACKS | Tips to Make Your Period Easier", "ilikeweylie"},
        {"https://www.youtube.com/watch?v=ea63dNIXMvs", "How to use a pad during periods", "WhisperIndia"},
        {"https://www.youtube.com/watch?v=lERW1Bggt88", "How to Insert a Tampon? Learn how to use tampons", "BeingGirl UK"},
        {"https://www.youtube.com/watch?v=aXp_Swdr6aQ", "PUTTING IN A TAMPON! | TOP 3 TIPS!", "Marissa Rachel"},
        {"https://www.youtube.com/watch?v=J6DeSWw9J3A", "STARTING YOUR PERIOD - THINGS YOU WISH YOU KNEW!!!", "Marissa Rachel"},
        {"https://www.youtube.com/watch?v=TKQ_dsh3Bqg", "How to take out your tampon and NOT get blood on anything", "whatUneverknew"}
    };
    /**
     * German table with 7 rows; the trailing comma after the last row is allowed in Java array
     * initializers and adds no empty row.
     */
    protected static String[][] videosGerman =
    {
        {"https://www.youtube.com/watch?v=iaEy5CFlInk", "DIE PERIODE - Tipps gegen Regelschmerzen & Unwohlsein", "JessVeganLifestyle"},
        {"https://www.youtube.com/watch?v=1CFERSf8Yn8", "Tampons, Blut und Binden? - PERIODEN TIPPS f\u00fcr ANF\u00c4NGER", "BarbieLovesLipsticks"},
        {"https://www.youtube.com/watch?v=fxsYEjq7yBU", "ALLES \u00dcBER TAMPONS! Jungfernh\u00e4utchen, richtig einf\u00fchren, Schocksyndrom?", "BarbieLovesLipsticks"},
        {"https://www.youtube.com/watch?v=ing7zGatFx8", "DIE 1. PERIODE (Wann?, Anzeichen, Tipps, Was passiert? Warum?)", "LaurenCocoXO"},
        {"https://www.youtube.com/watch?v=x_zaOA6v5FY", "Das erste Mal beim FRAUENARZT!", "BarbieLovesLipsticks"},
        {"https://www.youtube.com/watch?v=Unjnl1I7Pmc", "Mein ERSTES MAL Sex - ANLEITUNG", "61MinutenSex"},
        {"https://www.youtube.com/watch?v=QT9z8TcNweQ", "PILLE ABGESETZT Erfahrungen mit Akne Haut Haaren Augen Psyche Positives Negatives", "Juc\u00e9 Pauline"},
    };
    /**
     * Spanish table with 10 rows; non-ASCII letters in titles and channel names are written as
     * Java Unicode escapes so the source text stays ASCII.
     */
    protected static String[][] videosSpanish =
    {
        {"https://www.youtube.com/watch?v=Gz6xgW7GD2M", "TODO SOBRE LOS TAMPONES: Mitos & Verdades - Preguntas y Tips", "Daniella Acosta"},
        {"https://www.youtube.com/watch?v=TszFNR86rag", "Mi historia con el periodo + TIPS para elegir la toalla correcta", "azUlmaKeup"},
        {"https://www.youtube.com/watch?v=a80yFuoFpxE", "Organiza tu botiquin femenino de emergencias", "Mega Mayra"},
        {"https://www.youtube.com/watch?v=VtixFfIkWx4", "\u00bfQU\u00c9 USAR DURANTE LA MENSTRUACI\u00d3N?", "Yarissa"},
        {"https://www.youtube.com/watch?v=vsDYdWgn86s", "10 HACKS PARA EL PERIODO QUE NO SABIAS", "GABRIELA ISABEL"},
        {"https://www.youtube.com/watch?v=k54eSNsW9FQ", "Cosa de Chicas: 1er per\u00edodo", "S\u00f3lo entre amigas"},
        {"https://www.youtube.com/watch?v=QOJQBQha2yc", "Cosa de Chicas: \u00bfc\u00f3mo le digo a mi mam\u00e1 que ya me bajo!?", "S\u00f3lo entre amigas"},
        {"https://www.youtube.com/watch?v=do_JllD8Peo", "Cosa de Chicas: \u00bfC\u00f3mo se pone un Tamp\u00f3n?", "S\u00f3lo entre amigas"},
        {"https://www.youtube.com/watch?v=OvMKjm9Q1WE", "El periodo: tips / consejos para la menstruaci\u00f3n", "luluyesyes"},
        {"https://www.youtube.com/watch?v=ysPJ9IakP_E", "TRUCOS/HACKS PARA SOBREVIVIR A LA MENSTRUACI\u00d3N! | DIY! TRUCOS! RECETAS! COMO EVITAR ACCIDENTES!", "Katie Angel"}
    };
    /**
     * French table with 6 rows, the smallest list, so a French caller gets 6 entries back.
     */
    protected static String[][] videosFrench =
    {
        {"https://www.youtube.com/watch?v=7rGnzAcfld0", "Les premi\u00e8res r\u00e8gles", "ACTU SANT\u00c9"},
        {"https://www.youtube.com/watch?v=QTcyYSAPAnc", "10 choses \u00e0 savoir sur LES R\u00c8GLES", "L\u00e9a Choue"},
        {"https://www.youtube.com/watch?v=Y2LsP4Y-zuU", "Tampons VS Serviettes", "Martyne Oceano"},
        {"https://www.youtube.com/watch?v=QrcZTFjFjv4", "LES R\u00c8GLES : choses \u00e0 savoir absolument !", "Romy"},
        {"https://www.youtube.com/watch?v=kCGK5vaQjos", "L'histoire De Ma premi\u00e8re MENSTRUATION!", "Farhat Florence"},
        {"https://www.youtube.com/watch?v=lTI-ESqGcg4", "10 conseils quand on a ses r\u00e8gles !", "BeAGirl"},
    };
    /**
     * Portuguese table with 12 rows, again ending in a trailing comma that adds no row.
     */
    protected static String[][] videosPortuguese =
    {
        {"https://www.youtube.com/watch?v=ff_R_i72K-0", "Tudo sobre a primeira menstrua\u00e7\u00e3o!", "Maria Fernanda Barbosa"},
        {"https://www.youtube.com/watch?v=YEi6wM84uLo", "Minha primeira menstrua\u00e7\u00e3o", "Carolina Estrella"},
        {"https://www.youtube.com/watch?v=IsxvGoVlqVY", "TUDO SOBRE ABSORVENTES", "Carolina Estrella"},
        {"https://www.youtube.com/watch?v=KJ0aFQagTJs", "Papo de Menina: Como usar o absorvente!", "S\u00f3 entre amigas"},
        {"https://www.youtube.com/watch?v=Rbv55gKElck", "Papo de Menina: Como se coloca um absorvente interno?", "S\u00f3 entre amigas"},
        {"https://www.youtube.com/watch?v=O3bbEN2DPCc", "Papo de Menina: Como conto a minha m\u00e3e que j\u00e1 fiquei menstruada?", "S\u00f3 entre amigas"},
        {"https://www.youtube.com/watch?v=_AY1IWVjNqw", "Tutorial absorvente na calcinha", "Priscila Silva"},
        {"https://www.youtube.com/watch?v=otjC3Cne1TA", "DICAS \u00cdNTIMAS PARA AQUELES DIAS | #papocalcinha", "niimakeup"},
        {"https://www.youtube.com/watch?v=aezsJuYL4ZQ", "Papo de Menina: Seus novos acess\u00f3rios, absorventes internos, externos e protetores di\u00e1rios!", "S\u00f3 entre amigas"},
        {"https://www.youtube.com/watch?v=GHroMRBex6o", "Coletor Menstrual ou Absorvente Interno, qual usar?", "Sexualidade Descomplicada"},
        {"https://www.youtube.com/watch?v=qXckvXduUsg", "Inciclo - Como usar o Coletor Menstrual", "Inciclo Coletor Menstrual"},
        {"https://www.youtube.com/watch?v=QIi2Dggmbnk", "DICAS PARA ALIVIAR AS C\u00d3LICAS MENSTRUAIS !!", "Mathira Menezes"},
    };
    /**
     * Russian table with 26 rows, the largest; its titles are written wholly as Unicode escapes,
     * and several end in a space that stays part of the string because nothing trims it.
     */
    protected static String[][] videosRussian =
    {
        {"https://www.youtube.com/watch?v=aAe8OmtpBMo", "\u041d\u0410\u0427\u0410\u041b\u0418\u0421\u042c \u041c\u0415\u0421\u042f\u0427\u041d\u042b\u0415 \u041d\u0410 \u0423\u0420\u041e\u041a\u0415 \u0412 \u0428\u041a\u041e\u041b\u0415", "Beauty Guild"},
        {"https://www.youtube.com/watch?v=1CC_qqM_vI4", "\u041a\u0430\u043a \u043f\u043e\u043c\u0435\u043d\u044f\u0442\u044c \u043f\u0440\u043e\u043a\u043b\u0430\u0434\u043a\u0443 \u0432 \u0448\u043a\u043e\u043b\u0435", "Beauty Guild"},
        {"https://www.youtube.com/watch?v=cAwgdC8yHA0", "\u041a\u0410\u041a \u0421\u041f\u0410\u0422\u042c \u0412\u043e \u0412\u0420\u0415\u041c\u042f \u041c\u0415\u0421\u042f\u0427\u041d\u042b\u0425?", "Beauty Guild"},
        {"https://www.youtube.com/watch?v=f3p2dTpZuzQ", "\u041f\u0420\u041e\u041a\u041b\u0410\u0414\u041e\u0427\u041d\u042b\u0419 \u041b\u0410\u0419\u0424\u0425\u0410\u041a \u2014 \u0413\u0414\u0415 \u041d\u0415\u0417\u0410\u041c\u0415\u0422\u041d\u041e \u041d\u041e\u0421\u0418\u0422\u042c \u0418 \u0425\u0420\u0410\u041d\u0418\u0422\u042c \u041f\u0420\u041e\u041a\u041b\u0410\u0414\u041a\u0418", "Beauty Guild"},
        {"https://www.youtube.com/watch?v=SptjlUwfl8k", "\u041a\u0430\u043a \u0432\u0441\u0442\u0430\u0432\u043b\u044f\u0442\u044c \u0442\u0430\u043c\u043f\u043e\u043d? \u041b\u0430\u0439\u0444\u0445\u0430\u043a\u0438", "CLEAN & CLEAR"},
        {"https://www.youtube.com/watch?v=ZR8J2qNYAQg", "\u041a\u0443\u0434\u0430 \u0434\u0435\u0432\u0430\u0442\u044c \u0438\u0441\u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u043d\u043d\u044b\u0435 \u043f\u0440\u043e\u043a\u043b\u0430\u0434\u043a\u0438", "Beauty Guild"},
        {"https://www.youtube.com/watch?v=i7isCSwsHvU", "\u041a\u0410\u041a \u0425\u041e\u0414\u0418\u0422\u042c \u0412 \u0422\u0423\u0410\u041b\u0415\u0422 \u0421 \u0422\u0410\u041c\u041f\u041e\u041d\u041e\u041c? ", "Beauty Guild"},
        {"https://www.youtube.com/watch?v=ACOPFQ9RyS4", "\u041a\u0410\u041a \u0412\u042b\u0422\u0410\u0429\u0418\u0422\u042c \u0422\u0410\u041c\u041f\u041e\u041d \u0411\u0415\u0417 \u041d\u0418\u0422\u041e\u0427\u041a\u0418", "Beauty Guild"},
        {"https://www.youtube.com/watch?v=yik5YUYcAPk", "\u041f\u0420\u041e\u0422\u0415\u041a\u041b\u0410 \u041d\u0410 \u0423\u0427\u0415\u0411\u0415 - \u0421\u0415\u041a\u0420\u0415\u0422\u042b \u0414\u0415\u0412\u0423\u0428\u0415\u041a \u0412\u041e \u0412\u0420\u0415\u041c\u042f \u041c\u0415\u0421\u042f\u0427\u041d\u042b\u0425 ", "Beauty Guild"},
        {"https://www.youtube.com/watch?v=r-h1KOBCyo8", "\u0420\u0415\u0410\u041b\u042c\u041d\u042b\u0415 \u041f\u0420\u0418\u0417\u041d\u0410\u041a\u0418 \u041c\u0415\u0421\u042f\u0427\u041d\u042b\u0425", "Beauty Guild"},
        {"https://www.youtube.com/watch?v=IVeO4MCO6PU", "\u041a\u0410\u041a \u041f\u041b\u0410\u0412\u0410\u0422\u042c \u0412\u041e \u0412\u0420\u0415\u041c\u042f \u041c\u0415\u0421\u042f\u0427\u041d\u042b\u0425?", "Beauty Guild"},
        {"https://www.youtube.com/watch?v=D1fDtbNchVM", "\u0422\u0430\u043c\u043f\u043e\u043d\u044b \u0434\u043b\u044f \u0434\u0435\u0432\u043e\u0447\u0435\u043a: \u0440\u0430\u043d\u043e \u0438\u043b\u0438 \u043d\u0435\u0442?", "CLEAN & CLEAR"},
        {"https://www.youtube.com/watch?v=-cBrBCA7c4U", "\u041c\u0415\u0421\u042f\u0427\u041d\u042b\u0415 \u041d\u0410 \u041c\u041e\u0420\u0415 ", "Beauty Guild"},
        {"https://www.youtube.com/watch?v=gKl-uuKiLKA", "\u041a\u0430\u043a \u043f\u0440\u0430\u0432\u0438\u043b\u044c\u043d\u043e \u043a\u0430\u043a\u0430\u0442\u044c \u0432\u043e \u0432\u0440\u0435\u043c\u044f \u043c\u0435\u0441\u044f\u0447\u043d\u044b\u0445?", "Beauty Guild"},
        {"https://www.youtube.com/watch?v=L_0s7kzdiPU", "\u041a\u041e\u0413\u0414\u0410 \u041f\u041e\u0420\u0410 \u0417\u0410\u041c\u0415\u041d\u0418\u0422\u042c \u041f\u0420\u041e\u041a\u041b\u0410\u0414\u041a\u0423?", "Beauty Guild"},
        {"https://www.youtube.com/watch?v=-pZyFIS3-hk", "\u041a\u0410\u041a \u041e\u0422\u0421\u0422\u0418\u0420\u0410\u0422\u042c \u041f\u042f\u0422\u041d\u041e \u041a\u0420\u041e\u0412\u0418 \u041e\u0422 \u041c\u0415\u0421\u042f\u0427\u041d\u042b\u0425?", "Beauty Guild"},
        {"https://www.youtube.com/watch?v=0IyLEXDr2L8", "\u0412\u0421\u0415 \u041f\u0420\u041e \u041f\u0415\u0420\u0412\u042b\u0415 \u041c\u0415\u0421\u042f\u0427\u041d\u042b\u0415", "Beauty Guild"},
        {"https://www.youtube.com/watch?v=FCnVR4pApeY", "\u041c\u0415\u0421\u042f\u0427\u041d\u042b\u0415 | \u0411\u041e\u041b\u0418 \u041f\u0415\u0420\u0415\u0414 \u041c\u0415\u0421\u042f\u0427\u041d\u042b\u041c\u0418 | \u0412\u042b\u0414\u0415\u041b\u0415\u041d\u0418\u042f \u041f\u0415\u0420\u0415\u0414 \u041c\u0415\u0421\u042f\u0427\u041d\u042b\u041c\u0418 | \u0427\u0422\u041e \u0414\u0415\u041b\u0410\u0422\u042c? \u041f\u0420\u0418\u0417\u041d\u0410\u041a\u0418 \u041c\u0415\u0421\u042f\u0427\u041d\u042b\u0425", "Ivanna Go"},
        {"https://www.youtube.com/watch?v=ZJ4HvAfAdwY", "\u0418\u0421\u0422\u041e\u0420\u0418\u042f \u0416\u0415\u041d\u0421\u041a\u0418\u0425 \u041f\u0420\u041e\u041a\u041b\u0410\u0414\u041e\u041a", "Beauty Guild"},
        {"https://www.youtube.com/watch?v=yCBmfgTf8ik", "\u0414\u0418\u0415\u0422\u0410 \u0412\u041e \u0412\u0420\u0415\u041c\u042f \u041c\u0415\u0421\u042f\u0427\u041d\u042b\u0425", "Beauty Guild"},
        {"https://www.youtube.com/watch?v=dG2p73TbnQw", "\u0417\u0430\u043d\u0438\u043c\u0430\u0442\u044c\u0441\u044f \u0441\u043f\u043e\u0440\u0442\u043e\u043c \u0432\u043e \u0432\u0440\u0435\u043c\u044f \u043c\u0435\u0441\u044f\u0447\u043d\u044b\u0445", "Beauty Guild"},
        {"https://www.youtube.com/watch?v=JiEGIgr3we8", "\u0427\u0442\u043e \u0442\u0430\u043a\u043e\u0435 \u043c\u0435\u0441\u044f\u0447\u043d\u044b\u0435 \u043d\u0430 \u0441\u0430\u043c\u043e\u043c \u0434\u0435\u043b\u0435? ", "Beauty Guild"},
        {"https://www.youtube.com/watch?v=k28V4g8pi_U", "\u041c\u043e\u0436\u043d\u043e \u043b\u0438 \u0437\u0430\u0431\u0435\u0440\u0435\u043c\u0435\u043d\u0435\u0442\u044c \u0432\u043e \u0432\u0440\u0435\u043c\u044f \u043c\u0435\u0441\u044f\u0447\u043d\u044b\u0445", "Beauty Guild"},
        {"https://www.youtube.com/watch?v=fR3JJhKgZEs", "\u0421\u0442\u0435\u0441\u043d\u044f\u044e\u0441\u044c \u043f\u043e\u043a\u0443\u043f\u0430\u0442\u044c \u043f\u0440\u043e\u043a\u043b\u0430\u0434\u043a\u0438 ", "Beauty Guild"},
        {"https://www.youtube.com/watch?v=2MBcg1eQmBw", "\u0417\u0410\u0414\u0415\u0420\u0416\u041a\u0410 \u041c\u0415\u0421\u042f\u0427\u041d\u042b\u0425 \u2014 \u0427\u0422\u041e \u0414\u0415\u041b\u0410\u0422\u042c \u041f\u0420\u0418 \u0417\u0410\u0414\u0415\u0420\u0416\u041a\u0415", "Beauty Guild"},
        {"https://www.youtube.com/watch?v=hrGBbbrnqng", "\u0412 \u043a\u0430\u043a\u043e\u043c \u0432\u043e\u0437\u0440\u0430\u0441\u0442\u0435 \u043d\u0430\u0447\u0438\u043d\u0430\u044e\u0442\u0441\u044f \u043c\u0435\u0441\u044f\u0447\u043d\u044b\u0435", "Beauty Guild"}
    };
    /**
     * Italian table with 8 rows; row order here is the order in which entries appear in the
     * returned list.
     */
    protected static String[][] videosItalian =
    {
        {"https://www.youtube.com/watch?v=ZuGv_rlAjnU", "RIMEDI NATURALI contro i DOLORI MESTRUALI", "Bibi"},
        {"https://www.youtube.com/watch?v=n5v2e1VOduI", "CICLO? 8 DRITTE per sopravvivere", "NaTFB"},
        {"https://www.youtube.com/watch?v=3s9YwiZwRHc", "Allenarsi col ciclo", "CoreFxFitness"},
        {"https://www.youtube.com/watch?v=FCjMEzjF8n4", "6 COSE da SAPERE sul CICLO", "missEmamma"},
        {"https://www.youtube.com/watch?v=o1CvSw-r75Q", "ridurre i dolori MESTRUALI | senza medicine", "annalisasuperstar"},
        {"https://www.youtube.com/watch?v=_yKKKGvDe5M", "IL CICLO | Coppetta Mestruale", "Simona"},
        {"https://www.youtube.com/watch?v=h3YFiq7g0Ls", "ASSORBENTE INTERNO: come inserirlo e altri dubbi comuni", "missEmamma"},
        {"https://www.youtube.com/watch?v=qRYh7b96GS0", "Yoga per i Dolori Mestruali", "La Scimmia Yoga"},
    };
    // Picks the list for the given language code, falling back to English
    protected static ArrayList getVideosForLocale(String locale)
    {
        // English is the default, so a null code, an unknown code, or a regional form such as
        // "fr-FR" (which does not equal "fr") all yield the 13 English rows.
        String[][] videos = videosEnglish;
        // Calling equals on the literal keeps a null locale from throwing; matching is exact and
        // case-sensitive, so "ES" also falls back to English.
        if ("es".equals(locale))
        {
            // Each branch only changes which table is referenced; no rows are copied until the
            // loop below.
            videos = videosSpanish;
        }
        else
        if ("de".equals(locale))
        {
            videos = videosGerman;
        }
        else
        if ("fr".equals(locale))
        {
            videos = videosFrench;
        }
        else
        if ("pt".equals(locale))
        {
            videos = videosPortuguese;
        }
        else
        if ("it".equals(locale))
        {
            videos = videosItalian;
        }
        else
        if ("ru".equals(locale))
        {
            // Russian is the last of the six checks, and a code matching none of them leaves the
            // English table selected.
            videos = videosRussian;
        }
        // The row count of the chosen table sets the list size, for example 10 for "es" or 26 for
        // "ru".
        int videosSize = videos.length;
        // A new list is made on every call instead of clearing the old one, so the appends below
        // never mix rows from two languages and the previously returned list stays as it was.
        entries = new ArrayList();
        for (int videoIndex = 0; videoIndex < videosSize; videoIndex++)
        {
            // One JSONArray per row, built fresh so that no two entries share an array.
            JSONArray videoEntry = new JSONArray();
            // Copies columns 0 through fieldCount-1, which with fieldCount at 3 are the URL, the
            // title and the channel.
            for (int videoFieldIndex = 0; videoFieldIndex < fieldCount; videoFieldIndex++)
            {
                // put appends at the next index, so JSON positions match row columns and
                // titleIndex and authorIndex work on either form.
                videoEntry.put(videos[videoIndex][videoFieldIndex]);
            }
            // Appending keeps table order, so entry i corresponds to row i of the chosen table.
            entries.add(videoEntry);
        }
        // Returns the same object now stored in entries, not a copy, so changes a caller makes to
        // the list are visible through the field. Worked case: "it" gives 8 entries, and entry 0
        // at titleIndex is "RIMEDI NATURALI contro i DOLORI MESTRUALI".
        return entries;
    }
}
