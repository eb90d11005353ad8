/*
 * Static setters that write a MessagesRepository and a MessagesDao into the matching fields of a
 * MessagesViewModel, each set independently of the other.
 */
package com.ralmetia.messages.controllers;

import com.ralmetia.messages.data.MessagesDao;
import com.ralmetia.messages.repository.MessagesRepository;

public final class MessagesControllerInjector {
  public static void setMessageUtils(MessagesViewModel instance, MessagesRepository messageUtils) {
    instance.messageUtils = messageUtils;
  }

  public static void setMessagesDAO(MessagesViewModel instance, MessagesDao messagesDAO) {
    instance.messagesDAO = messagesDAO;
  }
}
