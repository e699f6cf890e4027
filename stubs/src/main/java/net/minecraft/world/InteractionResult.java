// Stand-in for Minecraft's InteractionResult: only what this mod calls.
package net.minecraft.world;

public sealed interface InteractionResult permits InteractionResult.Success, InteractionResult.Fail, InteractionResult.Pass {
    /**
     * Unlike the game's, Success here carries no item context.
     */
    Success SUCCESS = new Success(SwingSource.CLIENT);
    Success SUCCESS_SERVER = new Success(SwingSource.SERVER);
    Fail FAIL = new Fail();
    Pass PASS = new Pass();

    enum SwingSource { CLIENT, SERVER }

    record Success(SwingSource swingSource) implements InteractionResult {}

    record Fail() implements InteractionResult {}

    record Pass() implements InteractionResult {}
}
