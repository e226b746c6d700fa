package unnamed;

public class FollowChecker {

    /**
     *
     * @param sourceId sourceId
     * @param isThreeType isThreeType
     * @param isVoiceEnabled isVoiceEnabled
     */
    public static cqb<Boolean> checkFollowing(final String sourceId, final boolean isThreeType, final boolean isVoiceEnabled) {
        return ApiProvider.getApiClient().a(new cqz<String, cqf<FollowResult>>() {
            @Override
            public cqf<FollowResult> a(String s) {
                ParamBuilder builder = new ParamBuilder();
                ParamsSigner.putBaseParams(builder.getParams());
                builder.put2("uid", sourceId);
                return ApiService.getIpService().fetchFollowStatus(builder.getParams());
            }
        }).a(new cqz<FollowResult, cqf<Boolean>>() {
            @Override
            public cqf<Boolean> a(FollowResult followResult) {
                // true only when the follow status reports success.
                return cqb.a(Boolean.valueOf(followResult.isSuccess()));
            }
        });
    }
}
