/*
 * Gives the listeners a webhook client, with a new Config and a new client on every call.
 */
package com.github.dorlelin.advancedanticheatdiscordlogger.objects;

import club.minnced.discord.webhook.WebhookClient;

/**
 * Builds a webhook client for the configured webhook URL, read when it is built.
 */
public class WebhookBuilder {
    public WebhookClient webhookClient() {
        return WebhookClient.withUrl(new Config().getWebhookURL);
    }
}
