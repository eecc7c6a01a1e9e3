/*
 * Holds one mission's counts, reward and server id, and derives from them the status used for row
 * labels and taps, and the reward text.
 */
package com.Dravidor.walksalary.takeMoney;

public class UserTodayMissionData {

    //完成次数
    public int finishCount;
    //总次数
    public int totalCount;
    //是否已经领取金币
    public boolean isGetGold;


    //任务所能得到的gold
    public int golds;
    //任务描述
    public String description;
    //任务id
    public int id;
    //任务类型
    public int type;


    public boolean isFinish(){
        // A totalCount of 0, as from a row without limit, never counts as finished.
        if (finishCount >= totalCount && totalCount!= 0) {
            return true;
        }
        return false;
    }


    //获取任务完成状态：0未完成，1已完成未领取，2已完成已领取
    public int getMissionStatus(){
        // Any progress without a claim counts as claimable, even below totalCount, such as 3 of 9.
        if(finishCount > 0 && !isGetGold){//表示任务已经完成但还没有领取金币
            return 1;
        }else if(isGetGold && isFinish()){//任务已完成、已领取
            return 2;
        }else{//任务未完成，显示“GO”
            return 0;
        }

    }

    //该任务能得到的金币描述, (1/3) +123
    public String getDesGold(){
        String theres = String.format("+%d",golds);

        // 3 of 9 worth 50 gives "(3/9) +50", while a single-count task gives "+50".
        if(totalCount > 1){//如果任务次数是多次的

            //“(1/3)+123”
            theres = String.format("(%d/%d) +%d",finishCount,totalCount,golds);
        }
        return theres;
    }


}
