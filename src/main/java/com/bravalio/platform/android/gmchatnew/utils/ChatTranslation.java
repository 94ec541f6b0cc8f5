/*
 * Holds the chat screen's fixed interface text in twelve languages as a two-level table. The outer
 * map goes from a locale key such as "zh_TW" or "ar_SA" to an inner map, and each inner map goes
 * from a message key such as "copy" or "send_muted_limit" to the text shown for it. The JVM runs
 * the static block once, when the class is first initialized, so every locale map is filled and
 * registered before any other code can read the messages field. A lookup takes two get calls,
 * first by locale and then by message key, and each get returns null when its key is absent.
 */
package com.bravalio.platform.android.gmchatnew.utils;

import java.util.HashMap;

/**
 * The class has no instance state and no methods, so all behaviour comes from the static field and
 * the order of steps in the static block.
 */
public class ChatTranslation {
    /**
     * The final modifier only fixes which outer map this field refers to, while both levels stay
     * ordinary HashMaps that put can still change. Keys match exactly and by case, so "zh_TW"
     * finds the Traditional Chinese table but "zh-TW" or "zh_tw" finds nothing and get returns
     * null.
     */
    public static final HashMap<String, HashMap<String, String>> messages;

    static {
        // The outer map has to exist before the first messages.put, and a static final field must
        // be assigned exactly once inside this initializer, so this assignment comes first.
        messages = new HashMap<>();

        // This table holds 28 entries. Only this table and the en_EN table define send_image_tip.
        HashMap<String, String> zhTW = new HashMap<>();
        zhTW.put("placeholder", "輸入訊息開始聊天");
        zhTW.put("report", "檢舉");
        zhTW.put("copy", "複製");
        zhTW.put("copy_success", "複製成功");
        // In zh_TW, ja_JP and ko_KR the send_length_limit text speaks of a limit on lines, while
        // most of the other locales use a general "limit exceeded" wording for the same key.
        zhTW.put("send_length_limit", "超出行數限制");
        zhTW.put("send_time_limit", "發送速度過快");
        zhTW.put("send_empty_limit", "聊天資訊為空，無法發送");
        zhTW.put("send_muted_limit", "您由於不當言行已被禁言，無法發送訊息");
        zhTW.put("reply", "回復");
        zhTW.put("download_success", "圖片儲存成功！");
        zhTW.put("send_image_tip", "點擊縮略圖發送選中的圖片");
        zhTW.put("confirm", "確認");
        // gm_solved and gm_unsolved are a pair of opposite status labels under a shared prefix,
        // and every locale defines both.
        zhTW.put("gm_solved", "已解決");
        zhTW.put("gm_unsolved", "未解決");
        // The keys feedback_1 to feedback_5 form a rating scale from most dissatisfied at 1 to
        // most satisfied at 5. For example, "feedback_" followed by 3 gives feedback_3, which is
        // "Average" in en_EN. A key such as feedback_0 or feedback_6 has no entry in any locale,
        // so it returns null.
        zhTW.put("feedback_1", "很不滿意");
        zhTW.put("feedback_2", "不滿意");
        zhTW.put("feedback_3", "一般");
        zhTW.put("feedback_4", "比較滿意");
        zhTW.put("feedback_5", "滿意");
        // The picture label carries its own brackets inside the value, and the bracket style
        // differs by locale: square brackets here, full-width brackets in ja_JP, and parentheses
        // in tr_TR and ar_SA.
        zhTW.put("picture", "[圖片]");
        // the player chat's
        zhTW.put("null_channel", "選擇一個聊天開始對話");
        // click_to_view and goto are short action labels, and each locale defines both.
        zhTW.put("click_to_view", "點擊查看");
        zhTW.put("goto", "前往");
        zhTW.put("grand_chat_back_to_original", "返回原訊息");
        zhTW.put("reply_tips_1", "原訊息已無法查看");
        // A mute caused by a refund has its own key, separate from send_muted_limit, so the two
        // mute reasons always show different text.
        zhTW.put("send_muted_refund_limit", "您因退款已被禁言，無法發送訊息");
        zhTW.put("turn_off_reminder", "關閉提醒");
        // unread_tag is the last key added to every locale table, so the same 27 shared keys
        // follow the same order in each block, which makes it easy to check that no locale is
        // missing one.
        zhTW.put("unread_tag", "以下為未讀訊息");

        // The inner map is registered only after it is fully filled. A second put under "zh_TW"
        // would replace this map rather than merge with it, so each locale key must appear only
        // once in this block.
        messages.put("zh_TW", zhTW);

        // The en_EN table holds 28 entries, the same keys as zh_TW, and the locale key stays
        // exactly "en_EN".
        HashMap<String, String> enEN = new HashMap<>();
        enEN.put("placeholder", "Enter a message to start chatting!");
        enEN.put("report", "Report");
        enEN.put("copy", "Copy");
        enEN.put("copy_success", "Copied!");
        enEN.put("send_length_limit", "The limit has been exceeded!");
        enEN.put("send_time_limit", "Don't be a chatterbox! You're sending too many messages too frequently!");
        enEN.put("send_empty_limit", "You haven't written anything!");
        enEN.put("send_muted_limit", "You've been muted for inappropriate behavior and/or usage of words, so you can't send messages.");
        enEN.put("reply", "Reply");
        enEN.put("download_success", "Image saved!");
        // The backslash escape puts a literal double-quote character at the end of this value,
        // right after the colon.
        enEN.put("send_image_tip", "Send photo:\"");
        enEN.put("confirm", "Confirm");
        enEN.put("gm_solved", "Resolved");
        enEN.put("gm_unsolved", "Not Resolved");
        enEN.put("feedback_1", "Very Dissatisfied");
        enEN.put("feedback_2", "Dissatisfied");
        enEN.put("feedback_3", "Average");
        enEN.put("feedback_4", "Satisfied");
        enEN.put("feedback_5", "Very Satisfied");
        enEN.put("picture", "[Image]");
        // the player chat's
        enEN.put("null_channel", "Choose a chat to start chatting");
        enEN.put("click_to_view", "Tap to view");
        enEN.put("goto", "Go to");
        enEN.put("grand_chat_back_to_original", "Back to message");
        enEN.put("reply_tips_1", "The original message can no longer be found.");
        enEN.put("send_muted_refund_limit", "You've been muted because of a refund, so you can't send messages.");
        enEN.put("turn_off_reminder", "Turn off reminders");
        enEN.put("unread_tag", "Unread messages below");

        // HashMap keeps no insertion order, so the order in which locales are put here has no
        // effect on lookups, and iterating over messages visits them in an unspecified order.
        messages.put("en_EN", enEN);

        // This table and every table that follows hold 27 entries and have no send_image_tip key,
        // so get("send_image_tip") returns null for fr_FR and for each locale after it.
        HashMap<String, String> frFR = new HashMap<>();
        frFR.put("placeholder", "Entrez un message pour discuter !");
        frFR.put("report", "Signaler");
        frFR.put("copy", "Copier");
        frFR.put("copy_success", "Copié !");
        frFR.put("send_length_limit", "La limite a été dépassée !");
        frFR.put("send_time_limit", "Vous envoyez des messages trop fréquemment !");
        // In a Java string literal, \' is simply an apostrophe, the same character as the
        // unescaped one in the reply_tips_1 value below.
        frFR.put("send_empty_limit", "Vous n\'avez rien écrit !");
        frFR.put("send_muted_limit", "Vous avez été privé de parole pour avoir envoyer des messages inappropriés, vous ne pouvez plus envoyer de message.");
        frFR.put("reply", "Répondre");
        frFR.put("download_success", "Image enregistrée avec succès !");
        frFR.put("confirm", "Confirmer");
        frFR.put("gm_solved", "Résolu");
        frFR.put("gm_unsolved", "Non Résolu");
        frFR.put("feedback_1", "Très insatisfait");
        frFR.put("feedback_2", "Insatisfait");
        frFR.put("feedback_3", "Moyen");
        frFR.put("feedback_4", "Satisfait");
        frFR.put("feedback_5", "Très satisfait");
        frFR.put("picture", "[Image]");
        // the player chat's
        frFR.put("null_channel", "Choisissez une discussion pour commencer");
        frFR.put("click_to_view", "Touchez pour voir");
        frFR.put("goto", "Aller");
        frFR.put("grand_chat_back_to_original", "Retour au message");
        frFR.put("reply_tips_1", "Le message d'origine est introuvable.");
        frFR.put("send_muted_refund_limit", "Vous avez été rendu muet suite à un remboursement et ne pouvez pas envoyer de messages.");
        frFR.put("turn_off_reminder", "Désactiver les rappels");
        frFR.put("unread_tag", "Messages non lus ci-dessous");

        // After this put the outer map holds three locales, zh_TW, en_EN and fr_FR.
        messages.put("fr_FR", frFR);

        // The de_DE table follows the same key set and order as fr_FR.
        HashMap<String, String> deDE = new HashMap<>();
        deDE.put("placeholder", "Gib eine Nachricht ein, um einen Chat zu starten");
        deDE.put("report", "Melden");
        deDE.put("copy", "Kopieren");
        deDE.put("copy_success", "Erfolgreich kopiert");
        deDE.put("send_length_limit", "Das Limit wurde überschritten");
        deDE.put("send_time_limit", "Du schickst die Nachrichten zu schnell ab!");
        deDE.put("send_empty_limit", "Du hast nichts eingegeben!");
        deDE.put("send_muted_limit", "Dein Acc wurde stumm geschaltet wegen vulgärer Sprache oder Beleidigungen. Derzeit kannst du keine Nachrichten senden.");
        deDE.put("reply", "Antworten");
        deDE.put("download_success", "Das Bild wurde erfolgreich gespeichert!");
        deDE.put("confirm", "Bestätigen");
        deDE.put("gm_solved", "Erledigt");
        deDE.put("gm_unsolved", "Nicht erledigt");
        deDE.put("feedback_1", "Sehr unzufrieden");
        deDE.put("feedback_2", "Unzufrieden");
        deDE.put("feedback_3", "Mittelmäßig");
        deDE.put("feedback_4", "Zufrieden");
        deDE.put("feedback_5", "Sehr zufrieden");
        deDE.put("picture", "[Bild]");
        // the player chat's
        deDE.put("null_channel", "Wähle einen Chat, um zu beginnen");
        deDE.put("click_to_view", "Zum Ansehen tippen");
        deDE.put("goto", "Gehe zu");
        deDE.put("grand_chat_back_to_original", "Zurück zur Nachricht");
        deDE.put("reply_tips_1", "Die ursprüngliche Nachricht ist nicht mehr verfügbar.");
        deDE.put("send_muted_refund_limit", "Du wurdest wegen einer Rückerstattung stummgeschaltet und kannst keine Nachrichten senden.");
        deDE.put("turn_off_reminder", "Erinnerungen ausschalten");
        deDE.put("unread_tag", "Ungelesene Nachrichten unten");
        // The de_DE put follows directly after the last entry, with no blank line, but this makes
        // no difference to the result.
        messages.put("de_DE", deDE);

        // The ja_JP table holds the same 27 keys, written with full-width Japanese punctuation
        // where the values use it.
        HashMap<String, String> jaJP = new HashMap<>();
        jaJP.put("placeholder", "メッセージを入力して、チャットを始めましょう！");
        jaJP.put("report", "通報");
        jaJP.put("copy", "コピー");
        jaJP.put("copy_success", "コピーしました");
        jaJP.put("send_length_limit", "行数が上限を超えています。");
        jaJP.put("send_time_limit", "送信が頻繁すぎます。");
        jaJP.put("send_empty_limit", "チャットデータが無いため、送信できません。");
        jaJP.put("send_muted_limit", "不適切な発言により、発言が禁止されました。メッセージを送信できません。");
        jaJP.put("reply", "返信");
        jaJP.put("download_success", "保存しました。");
        jaJP.put("confirm", "確認");
        jaJP.put("gm_solved", "解決済み");
        jaJP.put("gm_unsolved", "未解決");
        jaJP.put("feedback_1", "非常に不満");
        jaJP.put("feedback_2", "不満");
        jaJP.put("feedback_3", "普通");
        jaJP.put("feedback_4", "やや満足");
        jaJP.put("feedback_5", "満足");
        // This picture label uses full-width brackets instead of the square brackets used by most
        // locales.
        jaJP.put("picture", "【図】");
        // the player chat's
        jaJP.put("null_channel", "チャットを選んで会話を始めましょう");
        jaJP.put("click_to_view", "タップして表示");
        jaJP.put("goto", "移動");
        jaJP.put("grand_chat_back_to_original", "元のメッセージに戻る");
        jaJP.put("reply_tips_1", "元のメッセージは表示できません。");
        jaJP.put("send_muted_refund_limit", "返金によりチャットが禁止されているため、メッセージを送信できません。");
        jaJP.put("turn_off_reminder", "リマインダーをオフ");
        jaJP.put("unread_tag", "ここから未読メッセージ");
        // The table is registered under "ja_JP" with an underscore, the same separator used by
        // every locale key in this block.
        messages.put("ja_JP", jaJP);

        // The ru_RU table holds the same 27 keys. Its report and copy values are abbreviated words
        // that end in a period.
        HashMap<String, String> ruRU = new HashMap<>();
        ruRU.put("placeholder", "Введите сообщение, чтобы начать переписку.");
        ruRU.put("report", "Пожал.");
        ruRU.put("copy", "Копир.");
        ruRU.put("copy_success", "Скопировано");
        ruRU.put("send_length_limit", "Лимит превышен");
        ruRU.put("send_time_limit", "Вы отправляете сообщения слишком часто");
        ruRU.put("send_empty_limit", "Нельзя отправить пустое сообщение");
        ruRU.put("send_muted_limit", "Из-за нецензурной лексики, Вы пока не можете отправлять сообщения в чат.");
        ruRU.put("reply", "Ответить");
        ruRU.put("download_success", "Изображение сохранено!");
        ruRU.put("confirm", "Подтвердить");
        ruRU.put("gm_solved", "Решилась");
        ruRU.put("gm_unsolved", "Пока не решена");
        ruRU.put("feedback_1", "Очень недоволен");
        ruRU.put("feedback_2", "Недоволен");
        ruRU.put("feedback_3", "Так себе");
        ruRU.put("feedback_4", "Сойдет");
        ruRU.put("feedback_5", "Доволен");
        ruRU.put("picture", "[Фото]");
        // the player chat's
        ruRU.put("null_channel", "Выберите чат, чтобы начать общение");
        ruRU.put("click_to_view", "Нажмите, чтобы посмотреть");
        ruRU.put("goto", "Перейти");
        ruRU.put("grand_chat_back_to_original", "Назад к сообщению");
        ruRU.put("reply_tips_1", "Исходное сообщение больше недоступно.");
        ruRU.put("send_muted_refund_limit", "Вам запрещено писать из-за возврата средств, вы не можете отправлять сообщения.");
        ruRU.put("turn_off_reminder", "Отключить напоминания");
        ruRU.put("unread_tag", "Ниже непрочитанные сообщения");
        // After this put the outer map holds six locales.
        messages.put("ru_RU", ruRU);

        // The es_ES table holds the same 27 keys. Several values carry the inverted opening
        // exclamation mark as part of the string.
        HashMap<String, String> esES = new HashMap<>();
        esES.put("placeholder", "¡Escribe un mensaje y empieza a charlar!");
        esES.put("report", "Denunciar");
        esES.put("copy", "Copiar");
        esES.put("copy_success", "¡Copiado!");
        esES.put("send_length_limit", "¡Has superado el máximo permitido!");
        esES.put("send_time_limit", "¡Estás enviando demasiados mensajes en muy poco tiempo!");
        esES.put("send_empty_limit", "¡No has escrito nada!");
        esES.put("send_muted_limit", "Debido a tus mensajes inapropiados u ofensivos, has sido silenciado. No podrás enviar ningún mensaje.");
        esES.put("reply", "Responder");
        esES.put("download_success", "¡Imagen guardada!");
        esES.put("confirm", "Confirmar");
        esES.put("gm_solved", "Resuelto");
        esES.put("gm_unsolved", "No Resuelto");
        esES.put("feedback_1", "Muy insatisfecho/a");
        esES.put("feedback_2", "Insatisfecho/a");
        esES.put("feedback_3", "Regular");
        esES.put("feedback_4", "Satisfecho/a");
        // The Spanish feedback values give both masculine and feminine endings inside one string,
        // such as "satisfecho/a", because each key has only one value per locale.
        esES.put("feedback_5", "Muy satisfecho/a");
        esES.put("picture", "[Imagen]");
        // the player chat's
        esES.put("null_channel", "Elige un chat para empezar a chatear");
        esES.put("click_to_view", "Toca para ver");
        esES.put("goto", "Ir a");
        esES.put("grand_chat_back_to_original", "Volver al mensaje");
        esES.put("reply_tips_1", "El mensaje original ya no está disponible.");
        esES.put("send_muted_refund_limit", "Has sido silenciado por un reembolso y no puedes enviar mensajes.");
        esES.put("turn_off_reminder", "Desactivar recordatorios");
        esES.put("unread_tag", "Mensajes no leídos abajo");
        // This is the seventh locale registered in the outer map.
        messages.put("es_ES", esES);

        // The tr_TR table holds the same 27 keys.
        HashMap<String, String> trTR = new HashMap<>();
        trTR.put("placeholder", "Sohbete başlamak için bir mesaj girin!");
        trTR.put("report", "Rapor Et");
        trTR.put("copy", "Kopyala");
        trTR.put("copy_success", "Kopyalandı!");
        trTR.put("send_length_limit", "Sınır aşıldı!");
        trTR.put("send_time_limit", "Çok sık mesaj gönderiyorsunuz!");
        trTR.put("send_empty_limit", "Hiçbir şey yazmadınız!");
        trTR.put("send_muted_limit", "Uygunsuz davranışınız nedeniyle mesaj göndermeniz engellendi.");
        trTR.put("reply", "Yanıt");
        trTR.put("download_success", "Resim başarıyla kaydedildi!");
        trTR.put("confirm", "Onayla");
        trTR.put("gm_solved", "Çözüldü");
        trTR.put("gm_unsolved", "Çözülmedi");
        trTR.put("feedback_1", "Hiç Memnun Değilim");
        trTR.put("feedback_2", "Memnun Değilim");
        trTR.put("feedback_3", "Ortalama");
        trTR.put("feedback_4", "Memnunum");
        trTR.put("feedback_5", "Çok Memnunum");
        // This picture label uses parentheses rather than square brackets.
        trTR.put("picture", "(Fotoğraf)");
        // the player chat's
        trTR.put("null_channel", "Sohbete başlamak için bir sohbet seçin");
        trTR.put("click_to_view", "Görmek için dokun");
        trTR.put("goto", "Git");
        trTR.put("grand_chat_back_to_original", "Mesaja geri dön");
        trTR.put("reply_tips_1", "Orijinal mesaj artık bulunamıyor.");
        trTR.put("send_muted_refund_limit", "Bir iade nedeniyle susturuldunuz, mesaj gönderemezsiniz.");
        trTR.put("turn_off_reminder", "Hatırlatıcıları kapat");
        trTR.put("unread_tag", "Okunmamış mesajlar aşağıda");
        // After this put the outer map holds eight locales.
        messages.put("tr_TR", trTR);

        // The it_IT table holds the same 27 keys. Its feedback values also use the combined "/a"
        // ending.
        HashMap<String, String> itIT = new HashMap<>();
        itIT.put("placeholder", "Invia un messaggio per iniziare a chattare");
        itIT.put("report", "Segnala");
        itIT.put("copy", "Copia");
        itIT.put("copy_success", "Copiato!");
        itIT.put("send_length_limit", "Limite superato!");
        itIT.put("send_time_limit", "Stai inviando troppi messaggi consecutivamente");
        itIT.put("send_empty_limit", "Non hai scritto niente!");
        itIT.put("send_muted_limit", "Sei stato bannato a causa del tuo comportamento inappropriato.");
        itIT.put("reply", "Rispondi");
        itIT.put("download_success", "L'immagine è stata salvata!");
        itIT.put("confirm", "Conferma");
        itIT.put("gm_solved", "Risolto");
        itIT.put("gm_unsolved", "Non risolto");
        itIT.put("feedback_1", "Molto insoddisfatto/a");
        itIT.put("feedback_2", "Insoddisfatto/a");
        itIT.put("feedback_3", "Nella media");
        itIT.put("feedback_4", "Soddisfatto/a");
        itIT.put("feedback_5", "Molto soddisfatto/a");
        itIT.put("picture", "[Immagine]");
        // the player chat's
        itIT.put("null_channel", "Scegli una chat per iniziare");
        itIT.put("click_to_view", "Tocca per vedere");
        itIT.put("goto", "Vai a");
        itIT.put("grand_chat_back_to_original", "Torna al messaggio");
        itIT.put("reply_tips_1", "Il messaggio originale non è più disponibile.");
        itIT.put("send_muted_refund_limit", "Sei stato silenziato a causa di un rimborso e non puoi inviare messaggi.");
        itIT.put("turn_off_reminder", "Disattiva promemoria");
        itIT.put("unread_tag", "Messaggi non letti qui sotto");
        // This is the ninth locale registered in the outer map.
        messages.put("it_IT", itIT);

        // The Portuguese table is registered under "pt_BR", so a lookup with any other Portuguese
        // locale key, such as "pt_PT", finds no entry.
        HashMap<String, String> ptBR = new HashMap<>();
        ptBR.put("placeholder", "Insira uma Mensagem para começar a conversar!");
        ptBR.put("report", "Denunciar");
        ptBR.put("copy", "Copiar");
        ptBR.put("copy_success", "Copiado!");
        ptBR.put("send_length_limit", "Limite Superado!");
        ptBR.put("send_time_limit", "Você está mandando muitas mensagens em pouco tempo!");
        ptBR.put("send_empty_limit", "Você não escreveu nada!");
        ptBR.put("send_muted_limit", "Você foi proibido temporariamente de enviar mensagens por ter usado linguagem obscena anteriormente.");
        ptBR.put("reply", "Responder");
        ptBR.put("download_success", "Imagem salva!");
        ptBR.put("confirm", "Confirmar");
        ptBR.put("gm_solved", "Resolvido");
        ptBR.put("gm_unsolved", "Não resolvido");
        ptBR.put("feedback_1", "Muito Insatisfeito");
        ptBR.put("feedback_2", "Insatisfeito");
        ptBR.put("feedback_3", "Normal");
        ptBR.put("feedback_4", "Satisfeito");
        ptBR.put("feedback_5", "Muito Satisfeito");
        ptBR.put("picture", "[Imagem]");
        // the player chat's
        ptBR.put("null_channel", "Escolha um chat para começar a conversar");
        ptBR.put("click_to_view", "Toque para ver");
        ptBR.put("goto", "Ir para");
        ptBR.put("grand_chat_back_to_original", "Voltar à mensagem");
        ptBR.put("reply_tips_1", "A mensagem original não está mais disponível.");
        ptBR.put("send_muted_refund_limit", "Você foi silenciado por causa de um reembolso e não pode enviar mensagens.");
        ptBR.put("turn_off_reminder", "Desativar lembretes");
        ptBR.put("unread_tag", "Mensagens não lidas abaixo");
        // After this put the outer map holds ten locales.
        messages.put("pt_BR", ptBR);

        // The ko_KR table holds the same 27 keys.
        HashMap<String, String> koKR = new HashMap<>();
        koKR.put("placeholder", "메시지를 입력하고 채팅을 시작하세요.");
        koKR.put("report", "신고");
        koKR.put("copy", "복사");
        koKR.put("copy_success", "복사되었습니다");
        koKR.put("send_length_limit", "줄바꿈 제한 초과");
        koKR.put("send_time_limit", "발송 주기가 너무 짧습니다.");
        koKR.put("send_empty_limit", "작성된 내용이 없어 발송할 수 없습니다.");
        koKR.put("send_muted_limit", "부적절한 언행으로 인해 채팅이 금지되어 메시지를 발송할 수 없습니다.");
        koKR.put("reply", "답장");
        koKR.put("download_success", "이미지 저장 완료!");
        koKR.put("confirm", "확인");
        koKR.put("gm_solved", "해결 완료");
        koKR.put("gm_unsolved", "미해결");
        koKR.put("feedback_1", "매우 불만족");
        koKR.put("feedback_2", "불만족");
        koKR.put("feedback_3", "보통");
        koKR.put("feedback_4", "비교적 만족");
        koKR.put("feedback_5", "매우 만족");
        koKR.put("picture", "[이미지]");
        // the player chat's
        koKR.put("null_channel", "채팅을 선택해 대화를 시작하세요");
        koKR.put("click_to_view", "눌러서 보기");
        koKR.put("goto", "이동");
        koKR.put("grand_chat_back_to_original", "원래 메시지로");
        koKR.put("reply_tips_1", "원본 메시지를 더 이상 찾을 수 없습니다.");
        koKR.put("send_muted_refund_limit", "환불로 인해 채팅이 금지되어 메시지를 보낼 수 없습니다.");
        koKR.put("turn_off_reminder", "알림 끄기");
        koKR.put("unread_tag", "아래는 읽지 않은 메시지");
        // This is the eleventh locale registered in the outer map.
        messages.put("ko_KR", koKR);

        // The ar_SA values are stored in Unicode logical order, like every Java string, and read
        // right to left only when displayed. Like tr_TR, this table puts its picture label in
        // parentheses.
        HashMap<String, String> arSA = new HashMap<>();
        arSA.put("placeholder", "اكتب رسالة لبدء الدردشة");
        arSA.put("report", "إبلاغ");
        arSA.put("copy", "نسخ");
        arSA.put("copy_success", "تم النسخ!");
        arSA.put("send_length_limit", "تم تخطي الحد المسموح!");
        arSA.put("send_time_limit", "لقد أرسلت العديد من الرسائل في وقت قصير!");
        arSA.put("send_empty_limit", "الرسالة فارغة، لا يمكن الإرسال");
        arSA.put("send_muted_limit", "لقد تم حظرك بالدردشة نظرًا لإرسالك محتوى أو قيامك بسلوك مخالف.");
        arSA.put("reply", "رد");
        arSA.put("download_success", "تم حفظ الصورة!");
        arSA.put("confirm", "تأكيد");
        arSA.put("gm_solved", "قد تم حلها");
        arSA.put("gm_unsolved", "لم تحل");
        arSA.put("feedback_1", "غير راض تماماً");
        arSA.put("feedback_2", "غير راض");
        arSA.put("feedback_3", "عادي");
        arSA.put("feedback_4", "راض نسبياً");
        arSA.put("feedback_5", "راض جداً");
        arSA.put("picture", "(صورة)");
        // the player chat's
        arSA.put("null_channel", "اختر محادثة لبدء الدردشة");
        arSA.put("click_to_view", "انقر للعرض");
        arSA.put("goto", "انتقال");
        arSA.put("grand_chat_back_to_original", "العودة إلى الرسالة");
        arSA.put("reply_tips_1", "لم تعد الرسالة الأصلية متاحة.");
        arSA.put("send_muted_refund_limit", "تم كتمك بسبب استرداد الأموال ولا يمكنك إرسال الرسائل.");
        arSA.put("turn_off_reminder", "إيقاف التذكيرات");
        arSA.put("unread_tag", "الرسائل غير المقروءة أدناه");
        // This is the final put, so once the static block ends the outer map holds exactly twelve
        // locales: zh_TW and en_EN with 28 keys each, and ten more with 27 keys each.
        messages.put("ar_SA", arSA);
    }
}
