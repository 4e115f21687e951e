package b2b.tao.bean;

//头像工厂类Avatar
public class AvatarFactory
{
}
