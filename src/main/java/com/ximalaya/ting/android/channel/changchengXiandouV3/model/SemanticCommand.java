/*
 * Gson target for a semantic command: only action.text is mapped, and any other JSON fields are
 * ignored.
 */
package com.ximalaya.ting.android.channel.changchengXiandouV3.model;

public class SemanticCommand {


    private Action action;

    public Action getAction() {
        return action;
    }

    public static class Action{

        private String text;

        public Action(){


        }

        public String getText(){
            return text;
        }

    }
}
